/*
 * Renders each GameCostData row for a list view by inflating a fresh view from the given layout
 * and filling in its name, amount, date, a fixed status label and a fixed icon. The amount string
 * gets a yuan prefix, is wrapped with a colour by StringTools.wrapColor, and is turned into styled
 * text by Html.fromHtml.
 */
package com.evlato.liuda.control.app1.order.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.GameCostData;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class GameCostAdapter extends ArrayAdapter<GameCostData> {
    /**
     * Same list given to ArrayAdapter, read directly by position in getView.
     */
    private List<GameCostData> items;
    private int layoutId;
    private Context context;

    public GameCostAdapter(Context context, int layoutResourceId, List<GameCostData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.items = data;
        this.layoutId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false applies the layout's own parameters without
        // adding the view to the parent.
        View itemView = inflater.inflate(layoutId, parent, false);
        GameCostData item = items.get(position);

        TextView orderName = (TextView) itemView.findViewById(R.id.orderName);
        orderName.setText(item.pname);

        TextView orderMoney = (TextView) itemView.findViewById(R.id.orderMoney);
        String money = StringTools.wrapColor(MoneyFormat.prefixYuan(item.incomeString), "#FFA400");
        Spanned spanned = Html.fromHtml(money);
        orderMoney.setText(spanned);

        TextView orderTime = (TextView) itemView.findViewById(R.id.orderTime);
        orderTime.setText(item.date);


        TextView orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
        // Every row shows the same label, "获得收入" (income received), whatever the item holds.
        String type = "获得收入";
        orderStatus.setText(type);

        ImageView platIcon = (ImageView) itemView.findViewById(R.id.platIcon);
        // One fixed icon for all rows.
        platIcon.setImageResource(R.drawable.icon_game_cost);

        return itemView;
    }
}
