/*
 * Builds one list row per MokaData entry. Each call inflates a new row from the layout id given to
 * the constructor. It then fills that row with the entry's avatar, name, tags, description and a
 * brand-count line.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.content.Context;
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

public class MokaListAdapter extends ArrayAdapter<MokaData> {
    private Context context = null;

    private List<MokaData> items = null;

    private int layoutResId = 0;


    public MokaListAdapter(Context context,int resource,List<MokaData> objects){
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not used, so every position gets a full inflation. The row is inflated
        // against parent without attaching, so its layout params fit the parent.
        View row = inflater.inflate(layoutResId,parent,false);

        MokaData mokaData = items.get(position);

        RoundedImageView avatar = (RoundedImageView)row.findViewById(R.id.iv_fine_avatar);

        TextView nick = (TextView) row.findViewById(R.id.tv_fine_nick);

        TextView sort = (TextView) row.findViewById(R.id.tv_fine_sort);

        TextView des = (TextView) row.findViewById(R.id.tv_fine_des);

        TextView count = (TextView) row.findViewById(R.id.tv_fine_count);

        ImageLoadCenter.getInstance().loadImageWithError(mokaData.pic,avatar, 0, 0);

        nick.setText(mokaData.name);
        // The tags view is hidden only when tags is the literal text "null". A real null reaches
        // setText, which shows empty text.
        if(mokaData.tags != null && mokaData.tags.equals("null")){
            sort.setVisibility(View.GONE);
        }else{
            sort.setText(mokaData.tags);
        }
        des.setText(mokaData.desc);

        // A blank brands value or the string "0" empties the count line. Any other value gets the
        // suffix appended, e.g. brands "12" shows "12+品牌合作".
        if(StringTools.isBlank(mokaData.brands)||mokaData.brands.equals("0")){
            count.setText("");
        }else{
            count.setText(mokaData.brands+"+品牌合作");
        }

        return row;
    }
}
