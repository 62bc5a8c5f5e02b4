/*
 * Adapter that shows MenuData rows as an icon and a label only. It inflates a fresh row on each
 * call and attaches the row's own onClickListener to the whole row. Unlike MenuAdapter, it never
 * assigns listeners, so a row is clickable only if the caller already set one on its MenuData.
 */
package com.evlato.liuda.ui.customUI.layouts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.common.MenuData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class SimpleMenuAdapter extends BaseAdapter {
    private List<MenuData> menuItems;
    private Context context;
    private int layoutId;

    @Override
    public Object getItem(int i) {
        return getMenuData(i);
    }

    public SimpleMenuAdapter(Context context, int layoutId, List<MenuData> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public MenuData getMenuData(int index) {
        return menuItems.get(index);
    }

    /**
     * 返回index
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Each call inflates a new row and ignores convertView, so hiding the icon or label for one
     * row cannot affect another.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view;
        if (menuItems.size() == 0) {
            view = null;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(layoutId, parent, false);

            final MenuData menu = menuItems.get(position);
            ImageView iconView = view.findViewById(R.id.icon);
            iconView.setImageResource(menu.icon);
            // An icon id of 0 removes the icon from the layout, and a blank label is hidden the
            // same way.
            if (menu.icon == 0) {
                iconView.setVisibility(View.GONE);
            }

            TextView labelView = view.findViewById(R.id.label);
            labelView.setText(menu.label);
            if (StringTools.isBlank(menu.label)) {
                labelView.setVisibility(View.GONE);
            }

            // The listener is used as supplied; a null one leaves the row without a click handler.
            if (menu.onClickListener != null) {
                view.setOnClickListener(menu.onClickListener);
            }

        }
        return view;
    }

}
