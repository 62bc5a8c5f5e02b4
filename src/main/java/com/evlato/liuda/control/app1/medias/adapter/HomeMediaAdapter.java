/*
 * Binds HomeMediaData items to list rows that show an avatar, a nick, a description and a class
 * name. getView inflates a fresh row on every call instead of reusing convertView. It loads the
 * avatar through ImageLoadCenter and hides the description or class line when that field holds the
 * literal text "null".
 */
package com.evlato.liuda.control.app1.medias.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.HomeMediaData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeMediaAdapter extends ArrayAdapter<HomeMediaData> {
    private Context context;
    private List<HomeMediaData> items;
    private int layoutResId;

    public HomeMediaAdapter(Context context, int list_item, List<HomeMediaData> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row for each call means no view hidden for an earlier item has to be made visible
        // again, at the cost of inflating the layout on every scroll.
        View rowView = inflater.inflate(layoutResId, parent, false);

        HomeMediaData homeMedia = items.get(position);

        CircleImageView ivAvatar = (CircleImageView) rowView.findViewById(R.id.iv_avatar);
        TextView tvNick = (TextView) rowView.findViewById(R.id.tv_nick);
        TextView tvDes = (TextView) rowView.findViewById(R.id.tv_des);
        TextView tvClass = (TextView) rowView.findViewById(R.id.tv_class);

        ImageLoadCenter.getInstance().loadImageWithError(homeMedia.avatar, ivAvatar, 0, 0);
        tvNick.setText(homeMedia.nick);

        // Only the four-letter string "null" hides the line; a Java null is passed on to setText.
        // The class line below follows the same rule.
        if (homeMedia.friend_des != null && homeMedia.friend_des.equals("null")) {
            tvDes.setVisibility(View.GONE);
        } else {
            tvDes.setText(homeMedia.friend_des);
        }
        if (homeMedia.classname != null && homeMedia.classname.equals("null")) {
            tvClass.setVisibility(View.GONE);
        } else {
            tvClass.setText(homeMedia.classname);
        }

        return rowView;
    }

}
