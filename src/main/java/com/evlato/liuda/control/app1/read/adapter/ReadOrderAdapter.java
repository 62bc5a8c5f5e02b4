/*
 * Fills list rows with read orders. Each row shows the bracketed type name and task name, the
 * account that took the order, the price, a date whose label depends on ReadOrderManager's current
 * request type, the status text and a platform icon picked from the numeric order type. The
 * colored fields are built with StringTools.wrapColor and parsed by Html.fromHtml.
 */
package com.evlato.liuda.control.app1.read.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.readmanager.ReadOrderManager;
import com.evlato.liuda.model.ReadOrderData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

/**
 * The caller's list is passed to ArrayAdapter and also kept in orders, so getView reads the same
 * entries that the base adapter counts.
 */
public class ReadOrderAdapter extends ArrayAdapter<ReadOrderData> {
    private Context context;
    private List<ReadOrderData> orders;
    private int layoutRes;

    public ReadOrderAdapter(Context context, int id, List<ReadOrderData> sites) {
        super(context, id, sites);
        this.context = context;
        this.orders = sites;
        this.layoutRes = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated from layoutRes on every call rather than reusing convertView, so
        // nothing from a previously shown row carries over.
        View rowView = inflater.inflate(layoutRes, parent, false);

        ReadOrderData so = orders.get(position);
        TextView orderNameTV = (TextView) rowView.findViewById(R.id.orderName);
        orderNameTV.setText("[" + so.type_name + "] " + so.taskname);

        TextView orderAccount = (TextView) rowView.findViewById(R.id.orderAccount);
        orderAccount.setText(Html.fromHtml("接单账号:" + StringTools.wrapColor(so.nick, "#FFA400")));

        TextView orderMoney = (TextView) rowView.findViewById(R.id.orderMoney);
        orderMoney.setText(Html.fromHtml(StringTools.wrapColor(so.price, "#FFA400")));

        TextView orderTime = (TextView) rowView.findViewById(R.id.orderTime);
        orderTime.setText(Html.fromHtml(formatDate(so)));

        TextView orderStatus = (TextView) rowView.findViewById(R.id.orderStatus);
        orderStatus.setText(so.statusname);

        ImageView icon =  (ImageView) rowView.findViewById(R.id.platIcon);
        // ordertype is held as a string, and Integer.parseInt throws NumberFormatException if it
        // is null or not a whole number.
        icon.setImageResource(UiDataHelper.getPlatformIconLimited(Integer.parseInt(so.ordertype)));
        return rowView;
    }

    /**
     * Reads the request type from the ReadOrderManager singleton on each call. Type 1 labels the
     * date as the order-taking deadline, types 2 and 3 as the publish date, and any other type as
     * a plain date. For example, type 2 gives "发布日期:" followed by the wrapped date. Appending ""
     * turns date into text, so a null reference would show as null.
     */
    private  String formatDate(ReadOrderData so) {
        String dateStr = "";
    if (ReadOrderManager.getInstance().getRequestType() == 1) {
        dateStr = "接单截止日期：" + StringTools.wrapColor(so.date + "", "#FFA400");

    } else if (ReadOrderManager.getInstance().getRequestType() == 2) {
        dateStr = "发布日期:" + StringTools.wrapColor(so.date + "", "#FFA400");
    } else if (ReadOrderManager.getInstance().getRequestType() == 3) {
        dateStr = "发布日期:" + StringTools.wrapColor(so.date + "", "#FFA400");
    } else {
        dateStr = "日期：" + StringTools.wrapColor(so.date + "", "#FFA400");
    }

        return dateStr;
    }
}
