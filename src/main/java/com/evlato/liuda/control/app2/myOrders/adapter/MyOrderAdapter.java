/*
 * Binds each MyOrderData to a list row that shows the time, task name, type, total cash and a
 * coloured state label, and it wires the row's action buttons. Button visibility is set in layers
 * inside getView. First setButtonsByState picks a set of buttons from the numeric state. Then the
 * order-type check and the platform/state check can only hide buttons, so the later steps override
 * the earlier one. Delete and pay taps queue a network request through the HttpManager singleton.
 * Result, detail and waiting taps start an activity with the order id. The detail screen is
 * limited to plattype "20", "21" or "22" by isSpecialPlatform.
 */
package com.evlato.liuda.control.app2.myOrders.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.myOrders.MyOrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.order.OrderDeleteRequest;
import com.evlato.liuda.netWork.request.packages.task.BuyCaseRequest;
import com.evlato.liuda.ui.app2.screens.myOrders.OrderDetailActivity;
import com.evlato.liuda.ui.app2.screens.myOrders.OrderEffectActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class MyOrderAdapter extends ArrayAdapter<MyOrderData> {
    /**
     * Used to reach the layout inflater and also to start the detail and effect activities from
     * the click handlers.
     */
    private Context context;
    private int layoutId;
    /**
     * Rows are read from this list by position in getView, so position must be a valid index into
     * it.
     */
    private List<MyOrderData> items;

    public MyOrderAdapter(Context context, int layout, List<MyOrderData> data) {
        super(context, layout, data);
        this.context = context;
        this.items = data;
        this.layoutId = layout;
    }


    /**
     * Inflates a fresh row on every call instead of reusing convertView, then fills the texts and
     * runs the visibility steps in order.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(layoutId, parent, false);

        TextView createTime = (TextView) convertView.findViewById(R.id.tvTime);
        TextView tvState = (TextView) convertView.findViewById(R.id.tvState);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView type = (TextView) convertView.findViewById(R.id.tvType);
        TextView tvCash = (TextView) convertView.findViewById(R.id.tvCash);

        final TextView btnWaiting = (TextView) convertView.findViewById(R.id.btnWaiting);
        final TextView btnDelete = (TextView) convertView.findViewById(R.id.btnDelete);
        final TextView btnResult = (TextView) convertView.findViewById(R.id.btnResult);
        final TextView btnPay = (TextView) convertView.findViewById(R.id.btnPay);
        final TextView btnDetail = (TextView) convertView.findViewById(R.id.btnDetail);
        // Hidden up front; setButtonsByState hides these again, also hides btnDetail, and then
        // shows only what the state calls for.
        btnWaiting.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnResult.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);

        MyOrderData data = items.get(position);

        // A final copy so the anonymous click listeners below can capture this row's order.
        final MyOrderData order = data;

        setStateColor(data, tvState);
        createTime.setText(data.createTime);
        tvName.setText(data.taskName);
        type.setText(data.typeName);
        // Html.fromHtml renders the markup returned by StringTools.wrapColor, so the amount shows
        // in colour after the label.
        tvCash.setText(Html.fromHtml("合计：" + StringTools.wrapColor(data.cash, "#FFA400")));
        tvState.setText(data.stateName);

        //设置按钮
        setButtonsByState(data.state,convertView);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("MyOrderAdapter", order.id + " click delete button");

                // Queues a delete request keyed by the order id on the shared HttpManager.
                RequestPackage p = OrderDeleteRequest.create(order.id);
                HttpManager.getInstance().addRequest(p);
            }
        });
        btnWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("MyOrderAdapter", order.id + " click waiting handling button");
                // For any plattype other than "20", "21" or "22" the tap does nothing beyond
                // logging.
                if (!isSpecialPlatform(order.plattype))
                    return;
                // 跳转到详情页
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The extra key is lowercase "taskid" here and in the detail button, while the
                // effect screen below uses "taskId".
                intent.putExtra("taskid", order.id);
                context.startActivity(intent);
            }
        });


        // Effect data exists for read-count orders (type 4) only; for those the state decides.
        if (!order.type.equals("4"))
            btnResult.setVisibility(View.GONE);
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("MyOrderAdapter", order.id + " click data pic button");

                Intent intent = new Intent(context, OrderEffectActivity.class);
                intent.putExtra("taskId", order.id);
                context.startActivity(intent);
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("MyOrderAdapter", order.id + " click paying button");
                // Passes an empty first argument and the constant 2 along with the order id, then
                // queues the request.
                RequestPackage p = BuyCaseRequest.build("", order.id, 2);
                HttpManager.getInstance().addRequest(p);
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("MyOrderAdapter", order.id + " click detail button");
                if (!isSpecialPlatform(order.plattype))
                    return;
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("taskid", order.id);
                context.startActivity(intent);
            }
        });
        ImageView iv = (ImageView) convertView.findViewById(R.id.ivArrow);
        // This is the last visibility step: the arrow and btnDetail stay only for plattype
        // "20"–"22" outside states 0, 20, 22, 23 and 7. For example, plattype "21" at state 4
        // keeps both. The same platform at state 22 hides both, even though setButtonsByState
        // showed detail.
        if ((order.plattype.equals("20") || order.plattype.equals("21") || order.plattype.equals("22"))
                && order.state!=0 && order.state!=20 && order.state!=22 && order.state!=23 && order.state!=7) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
            // Overrides the state-based choice, so a row on a platform other than "20"–"22" never
            // shows the detail button.
            btnDetail.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 是否是需要特殊处理的渠道
     */
    public boolean isSpecialPlatform(String plattype) {
        // plattype must be non-null because equals is called on it. The match is exact, so values
        // like " 20" or "020" return false.
        if (plattype.equals("20") || plattype.equals("21") || plattype.equals("22"))
            return true;
        return false;
    }

    private void setStateColor(MyOrderData data, TextView tvState) {
        // States 9, 21 and 22 get colour wqE and every other state gets wqD1. These are the same
        // three states that show btnPay in setButtonsByState.
        switch (data.state) {
            case 9:
            case 21:
            case 22:
                tvState.setTextColor(tvState.getResources().getColor(R.color.wqE));
                break;
            default:
                tvState.setTextColor(tvState.getResources().getColor(R.color.wqD1));
        }
    }

    /**
     * Looks the buttons up again in convertView, hides all five, then shows the set for the state.
     * For example, state 9 gives delete, pay and detail; 21 gives waiting, detail and pay; 2 or 4
     * gives result and detail; any unlisted state shows only detail.
     */
    private void setButtonsByState(int state,View convertView){
        final TextView btnWaiting = (TextView) convertView.findViewById(R.id.btnWaiting);
        final TextView btnDelete = (TextView) convertView.findViewById(R.id.btnDelete);
        final TextView btnResult = (TextView) convertView.findViewById(R.id.btnResult);
        final TextView btnPay = (TextView) convertView.findViewById(R.id.btnPay);
        final TextView btnDetail = (TextView) convertView.findViewById(R.id.btnDetail);
        btnWaiting.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnResult.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        btnDetail.setVisibility(View.GONE);
        switch (state) {
            case 0:
            case 3:
            case 5:
                //进入详情页面
                btnDetail.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
                btnResult.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                break;
            case 24:
                btnWaiting.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                break;
            case 9:
                btnDelete.setVisibility(View.VISIBLE);
                // falls through: also shows pay and detail
            case 22:
                btnPay.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                break;
            case 21:
                btnWaiting.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                break;
            default:
                btnDetail.setVisibility(View.VISIBLE);
                break;
        }
    }
}
