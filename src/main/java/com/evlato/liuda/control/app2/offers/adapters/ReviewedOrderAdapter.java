/*
 * Binds ReviewedOrder entries to rows showing the payee's avatar and name, the account and the
 * review time, then shapes the rest of the row by the order's status. Each bind first hides the
 * status-dependent views, then builds all three review-state views for the holder and order. A
 * DelegatingReviewStateView then runs showResultIcon, showStatusTips and showDetails on the view
 * that status "2", "3" or "4" selects. jubaoButton posts a dialog whose submit button queues a
 * ReportOrderRequest for that row's order through HttpManager. Row clicks go to an optional
 * OnItemClickListener.
 */
package com.evlato.liuda.control.app2.offers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.control.app2.offers.adapters.review.ApprovedReviewView;
import com.evlato.liuda.control.app2.offers.adapters.review.DelegatingReviewStateView;
import com.evlato.liuda.control.app2.offers.adapters.review.PendingReviewView;
import com.evlato.liuda.control.app2.offers.adapters.review.RejectedReviewView;
import com.evlato.liuda.model.app2.offers.ReviewedOrder;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.offer.order.ReportOrderRequest;
import com.evlato.liuda.ui.customUI.layouts.LittleCommentStar;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class ReviewedOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ReviewedOrder> orders;
    private Context context;
    private int layoutId;

    public ReviewedOrderAdapter(Context context, int layoutId, List<ReviewedOrder> list) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear once the adapter is
        // told to refresh.
        orders = list;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ReviewedOrderViewHolder holder = new ReviewedOrderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ReviewedOrder order = orders.get(position);
        ReviewedOrderViewHolder realHolder = (ReviewedOrderViewHolder) holder;
        // The avatar, account, name and time are set whatever the status; everything after the
        // hiding block depends on status.
        ImageLoadCenter.getInstance().loadPlainImage(order.payee_user_avatar, realHolder.iconView);
        realHolder.contentView.setText(order.account);
        realHolder.nameView.setText(order.payee_user);
        realHolder.timeView.setText("审核时间：" + order.audittime);

        // Rows are recycled, so every status-dependent view is hidden on each bind before the
        // chosen state view shows what it needs. Without this, a reused row could keep views that
        // were shown for another status.
        realHolder.statusIconView.setVisibility(View.GONE);
        realHolder.starView.setVisibility(View.GONE);
        realHolder.content1View.setVisibility(View.GONE);
        realHolder.content2View.setVisibility(View.GONE);
        realHolder.statusView.setVisibility(View.GONE);
        realHolder.starTextView.setVisibility(View.GONE);
        realHolder.contentLayout.setVisibility(View.GONE);
        realHolder.zhongcaiLayout.setVisibility(View.GONE);
        realHolder.bottomLayout.setVisibility(View.GONE);

        // All three state views are built on each bind even though only one is used, and each
        // wraps the same holder and order.
        DelegatingReviewStateView delegator = new DelegatingReviewStateView();
        PendingReviewView pendingReviewView = new PendingReviewView(context, realHolder, order);
        ApprovedReviewView approvedReviewView = new ApprovedReviewView(context, realHolder, order);
        RejectedReviewView rejectedReviewView  = new RejectedReviewView(context, realHolder, order);


        // Set on every bind so the handler refers to this row's order, because the holder may have
        // shown a different order before.
        realHolder.jubaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogInfo info = new DialogInfo();
                // The dialog uses layout_dialog_jubao, is tagged with the same name, and is marked
                // not cancelable.
                info.setRid(R.layout.layout_dialog_jubao);
                info.setTag("layout_dialog_jubao");
                info.setCancelable(false);

                info.addButtonListener(
                        R.id.btnCancel,
                        new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                            }
                        }, true)
                );

                info.addButtonListener(
                        R.id.btnSubmit,
                        new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);

                                // The input is found by climbing two parents from the clicked
                                // button, so this relies on the submit button sitting two levels
                                // below a view that also contains R.id.input.
                                View view = (View) v.getParent().getParent();
                                EditText editText = view.findViewById(R.id.input);
                                String content = editText.getText().toString();

                                // Blank input posts a "show message" event with a prompt and sends
                                // no request.
                                if (StringTools.isBlank(content)) {
                                    EventBridge.post(new CodedItem("show message", "请填写举报原因"));
                                    return;
                                }


                                LogUtils.logWarning("MyTaskAdapter", editText.getText().toString());
                                // order is captured from this bind, so the request carries the
                                // orderid of the row whose button opened the dialog, along with
                                // the typed text.
                                RequestPackage rp = ReportOrderRequest.buildReport(order.orderid, content);
                                HttpManager.getInstance().addRequest(rp);
                            }
                        }, true)
                );

                // Posting the event is what shows the dialog; the listeners above are stored in
                // info and run only when their buttons are clicked.
                EventBridge.post(new DialogEvent("show common dialog", info));
            }
        });

        // Any status other than "2", "3" or "4" leaves no delegate set before the three calls
        // below.
        switch (order.status) {
            case "2":
                delegator.setDelegate(approvedReviewView);
                break;
            case "3":
                delegator.setDelegate(rejectedReviewView);
                break;
            case "4":
                delegator.setDelegate(pendingReviewView);
                break;
        }

        // These calls run in this order on the chosen view, after every status view was hidden, so
        // each state shows only its own parts.
        delegator.showResultIcon();
        delegator.showStatusTips();
        delegator.showDetails();

        // Read at bind time, so a listener set later applies only to rows bound afterwards.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // obj passed here is the ReviewedOrder of this row.
                    itemClickListener.onItemClick(v, position, order);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders != null ? orders.size() : 0;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, Object obj);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Public because the review-state classes in the review package take this holder in their
     * constructors and need the type and its fields.
     */
    public class ReviewedOrderViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public ImageView statusIconView;
        public LittleCommentStar starView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView content1View;
        public TextView content2View;
        public TextView zc1View;
        public TextView zc2View;
        public TextView zc3View;
        public TextView statusView;
        public TextView starTextView;
        public View jubaoButton;
        public View contentLayout;
        public View zhongcaiLayout;
        public View bottomLayout;

        public ReviewedOrderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivIcon);
            statusIconView = itemView.findViewById(R.id.ivStatus);
            starView = itemView.findViewById(R.id.star);
            // Disabled once, when the holder is created, not on each bind.
            starView.setEnabled(false);
            nameView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
            contentView = itemView.findViewById(R.id.tvContent);
            content1View = itemView.findViewById(R.id.tvContent1);
            content2View = itemView.findViewById(R.id.tvContent2);
            zc1View = itemView.findViewById(R.id.tvZc1);
            zc2View = itemView.findViewById(R.id.tvZc2);
            zc3View = itemView.findViewById(R.id.tvZc3);
            statusView = itemView.findViewById(R.id.tvStatus);
            starTextView = itemView.findViewById(R.id.tvStar);
            jubaoButton = itemView.findViewById(R.id.btnJubao);
            contentLayout = itemView.findViewById(R.id.layoutContent);
            zhongcaiLayout = itemView.findViewById(R.id.layoutZhongcai);
            bottomLayout = itemView.findViewById(R.id.layoutBottom);
        }
    }
}
