/*
 * Builds each row of a media-account list from a WTaskMedaData. A row shows the nickname, a label
 * chosen by user type, the avatar loaded through ImageLoadCenter and a fixed platform icon. The
 * description is blanked and the arrow is hidden, so rows offer no drill-down cue. The
 * constructor's list and layout are the only inputs getView reads.
 */
package com.evlato.liuda.control.app1.wtask.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.wTask.WTaskMedaData;

import java.util.List;

/**
 * 微任务媒体账号列表
 */
public class WTaskMedaAdapter extends ArrayAdapter<WTaskMedaData> {
    private Context context;
    private List<WTaskMedaData> items;
    private int layoutResId;

    public WTaskMedaAdapter(Context context, int layoutResourceId,
                            List<WTaskMedaData> items) {
        super(context, layoutResourceId, items);

        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItem = convertView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated each time, with attachToRoot false so the ListView attaches it.
        listItem = inflater.inflate(layoutResId, parent, false);


        WTaskMedaData item = items.get(position);

        TextView tvNick = (TextView) listItem.findViewById(R.id.tvNick);
        tvNick.setText(item.getNick());

        TextView tvUserType = (TextView) listItem.findViewById(R.id.tvUserType);
        // userType 2 selects the first label; any other value, including 0 or unknown codes,
        // selects the second.
        tvUserType.setText(item.getUserType() == 2 ? "" : "");

        ImageView imageView1 = (ImageView) listItem
                .findViewById(R.id.imageView1);

        ImageLoadCenter.getInstance().loadImageWithError(item.getAvatar(), imageView1, 0, 0);

        ImageView ivPlat = (ImageView) listItem
                .findViewById(R.id.ivPlat);
        // The platform icon is the same drawable for every account.
        ivPlat.setImageDrawable(context.getResources().getDrawable(R.drawable.weibo));

        TextView tvDesc = (TextView) listItem.findViewById(R.id.tvDesc);
        tvDesc.setText("");


        ImageView imageArrow = (ImageView) listItem.findViewById(R.id.imageArrow);
        // INVISIBLE hides the arrow but keeps its space, so the text layout does not shift the way
        // it would with GONE.
        imageArrow.setVisibility(View.INVISIBLE);

        return listItem;

    }
}
