/*
 * Shows MokaData items as rows with a rounded picture, a name, tags, a description and a
 * brand-cooperation count. Each getView call inflates a new row from the layout given to the
 * constructor, so no view state carries from one item to the next; the picture is loaded through
 * ImageLoadCenter.
 */
package com.evlato.liuda.control.app1.medias.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.points.MokaData;
import com.evlato.liuda.utils.StringTools;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MokaAdapter extends ArrayAdapter<MokaData> {
    private Context context;
    private List<MokaData> items;
    private int layoutResId;

    public MokaAdapter(Context context, int list_item, List<MokaData> items) {
        super(context, list_item, items);

        this.context = context;
        this.items = items;
        this.layoutResId = list_item;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutResId, parent, false);

        MokaData moka = items.get(position);

        RoundedImageView ivAvatar = (RoundedImageView) rowView.findViewById(R.id.iv_fine_avatar);
        TextView tvNick = (TextView) rowView.findViewById(R.id.tv_fine_nick);
        TextView tvSort = (TextView) rowView.findViewById(R.id.tv_fine_sort);
        TextView tvDes = (TextView) rowView.findViewById(R.id.tv_fine_des);
        TextView tvCount = (TextView) rowView.findViewById(R.id.tv_fine_count);

        ImageLoadCenter.getInstance().loadImageWithError(moka.pic, ivAvatar, 0, 0);
        tvNick.setText(moka.name);
        // Only the literal string "null" hides the tags line; a Java null is passed on to setText.
        if (moka.tags != null && moka.tags.equals("null")) {
            tvSort.setVisibility(View.GONE);
        } else {
            tvSort.setText(moka.tags);
        }
        tvDes.setText(moka.desc);
        // The count line is filled only for a non-blank value other than "0". A brands value of
        // "12" shows "12+" followed by the label, while "" or "0" leaves the line empty.
        if (!StringTools.isBlank(moka.brands) && !moka.brands.equals("0")) {
            tvCount.setText(moka.brands + "+品牌合作");
        } else {
            tvCount.setText("");
        }


        return rowView;
    }

}
