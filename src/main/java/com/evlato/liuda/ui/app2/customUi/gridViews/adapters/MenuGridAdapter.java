/*
 * Adapts a list of MenuData to grid cells, inflating the given item layout for each position and
 * filling an icon, a label, button text, an optional tips badge, a click listener and a background
 * from the entry. Each part is hidden when its value is missing, so one item layout serves entries
 * with any mix of fields. The adapter keeps the caller's list itself, so changes to that list show
 * up after the grid is notified.
 */
package com.evlato.liuda.ui.app2.customUi.gridViews.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.common.MenuData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

  private List<MenuData> menus;

  private Context context;

  private int itemLayout;

  @Override
  public Object getItem(int position) {
    return getMenu(position);
  }

  public MenuGridAdapter(Context context, int itemLayout, List<MenuData> menus) {
    this.context = context;
    this.menus = menus;
    this.itemLayout = itemLayout;
    Log.d("NineGridAdapter", "ninegridadapter init......." + menus);
  }

  @Override
  public int getCount() {
    return menus.size();
  }

  public MenuData getMenu(int position) {
    return menus.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = null;

    if (menus.size() == 0) {

    } else {


      LayoutInflater inflater = (LayoutInflater) context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
      v = inflater.inflate(itemLayout, parent, false);
      MenuData data = menus.get(position);

      ImageView icon = (ImageView) v.findViewById(R.id.icon);
      // An icon id of 0 means no icon: the view is hidden with GONE so it takes no space in the
      // cell.
      icon.setImageResource(data.icon);
      if (data.icon == 0) {
        icon.setVisibility(View.GONE);
      }

      TextView label = (TextView) v.findViewById(R.id.label);
      label.setText(data.label);
      if (StringTools.isBlank(data.label)) {
        label.setVisibility(View.GONE);
      }


      TextView button = (TextView) v.findViewById(R.id.button);
      button.setText(data.buttonLabel);
      if (StringTools.isBlank(data.buttonLabel)) {
        button.setVisibility(View.GONE);
      }

      // The listener goes on the whole inflated cell, so a tap anywhere in it fires; entries
      // without one get no listener set here.
      if (data.onClickListener != null) {
        v.setOnClickListener(data.onClickListener);
      }
      // ivTips
      TextView ivTips = (TextView) v.findViewById(R.id.ivTips1);
      // Not every item layout contains ivTips1, so a missing view is skipped; blank tips hide the
      // badge.
      if (ivTips != null) {
        if (StringTools.isBlank(data.tips)) {
          ivTips.setVisibility(View.GONE);
        } else {
          ivTips.setText(data.tips);
        }
      }
      // bg
      if (data.bg > 0) {
        v.setBackgroundResource(data.bg);
      }

    }
    return v;
  }
}
