/*
 * RecyclerView adapter for the user's own task list. Each row shows a MyTaskData's image, name,
 * price, status text styled by applyStatusStyle, and labels, and reports clicks through
 * ItemClickListener. A bound holder registers with EnterFrameManager and is removed again in
 * onViewRecycled. On each frame it redraws a countdown for tasks with status "0" or "1", computed
 * as waittime minus the server time. Status "3" rows may also show a rejection reason.
 */
package com.evlato.liuda.control.app1.tasklist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.offers.MyTaskData;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is read directly, not copied, so changes to it show on the next bind.
     */
    private List<MyTaskData> tasks;
    private Context context;
    private int layoutId;
    private ItemClickListener itemClickListener;
    private Runnable refreshRunnable;

    public MyTaskAdapter(Context context, int layoutId,List<MyTaskData> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MyTaskData data = tasks.get(position);
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // The holder keeps the task it now shows, so its onFrame callbacks read this task; a
        // rebind replaces it.
        holder.task = data;
        // Pairs with removeListener in onViewRecycled, so only holders that are bound get frame
        // callbacks.
        EnterFrameManager.getInstance().addListener(holder);
        ImageLoadCenter.getInstance().loadPlainImage(data.image, holder.image);
        holder.name.setText(data.name);
        holder.price.setText(data.price);
        holder.state.setText(data.statusName);
        applyStatusStyle(holder.state, data.statusName);
        // Holders are reused, so these views are hidden on every bind; otherwise a row could keep
        // a reason or icon left from its previous task.
        holder.countdownIcon.setVisibility(View.GONE);
        holder.reason.setVisibility(View.GONE);
        holder.time1.setVisibility(View.GONE);
        holder.type.setVisibility(View.GONE);
        // position is captured at bind time, and the task is read from the list again when the
        // click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, tasks.get(position));
                }
            }
        });

        // data.status must not be null, because equals is called on it.
        if (data.status.equals("4")) {
            holder.timeLabel.setText("");
            holder.time.setText("");
        }
        if (data.status.equals("3")) {
            // The reason is shown only when it is not blank.
            if(!StringTools.isBlank(data.reason)){
                holder.reason.setVisibility(View.VISIBLE);
                holder.reason.setText(data.reason);
            }
            holder.timeLabel.setText("");
            holder.time.setText("");
        }
        bindLabels(data, holder);
    }

    /**
     * Hides the label views first, then shows one per label, found by resource name "tvLabel" plus
     * its index. The layout therefore needs such a view for every label index the data can
     * contain.
     */
    private void bindLabels(MyTaskData data, ItemViewHolder task) {
        hideLabels(task);
        if (data.label != null && data.label.length > 0) {
            for (int i = 0; i < data.label.length; i++) {
                TextView tv = task.itemView.findViewById(UiDataHelper.getResourceId(context, "tvLabel" + i));
                tv.setVisibility(View.VISIBLE);
                tv.setText(data.label[i]);
            }
        }
    }

    /**
     * Hides tvLabel0 and tvLabel1.
     */
    private void hideLabels(ItemViewHolder task) {
        for (int i = 0; i < 2; i++) {
            View tv = task.itemView.findViewById(UiDataHelper.getResourceId(context, "tvLabel" + i));
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the exact status strings; any other text, including null-free unknown values, gets
     * the orange default style.
     */
    private void applyStatusStyle(TextView state, String statusName) {
        switch (statusName) {
            case "已完成":
                state.setTextColor(context.getResources().getColor(R.color.ldGray));
                state.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_liuda_gray_stroke_large));
                break;
            case "未通过":
                state.setTextColor(context.getResources().getColor(R.color.wqRedOld));
                state.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_liuda_red_stroke_large));
                break;
            default:
                state.setTextColor(context.getResources().getColor(R.color.ldOrange));
                state.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_liuda_stroke_small));
                break;
        }
    }

    /**
     * 获得数据数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tasks != null ? tasks.size() : 0;
    }
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Removing the holder from EnterFrameManager stops frame callbacks for rows that have left
        // the screen.
        super.onViewRecycled(holder);
        ItemViewHolder taskHolder = (ItemViewHolder) holder;
        EnterFrameManager.getInstance().removeListener(taskHolder);
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position, Object object);
    }

    /**
     * Also a frame listener, so a bound row refreshes its own countdown on every frame.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements EnterFrameManager.FrameListener {
        public MyTaskData task = null;
        public ImageView image;
        public TextView name;
        public TextView type;
        public TextView price;
        public TextView state;
        public TextView timeLabel;
        public TextView time;
        public TextView time1;
        public TextView reason;
        public ImageView countdownIcon;

        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivPic);
            name = view.findViewById(R.id.tvName);
            type = view.findViewById(R.id.tvType);
            price = view.findViewById(R.id.tvPrice);
            state = view.findViewById(R.id.tvState);
            time = view.findViewById(R.id.tvTime);
            time1 = view.findViewById(R.id.tvTime1);
            timeLabel = view.findViewById(R.id.tvTimeLabel);
            countdownIcon = view.findViewById(R.id.ivCountdown);
            reason = view.findViewById(R.id.tvReason);
        }

        @Override
        public void onFrame(long duration) {
            // The frame duration is not used; the countdown is computed from the server time each
            // time.
            refreshCountdown();
        }

        /**
         * Does nothing without a task. For status "0" the remaining milliseconds are turned into
         * seconds for formatDurationSmart: a waittime 90,000 ms past the server time shows 90
         * seconds. Status "1" uses formatDurationWithDays instead. Once the time has passed, or
         * for any other status, the icon is hidden and both time texts are cleared.
         */
        private void refreshCountdown() {
            if (task != null) {
                if (task.status.equals("0")){
                    if (task.waittime - ServerTimeManager.getInstance().getServerTime() > 0) {
                        countdownIcon.setVisibility(View.VISIBLE);
                        timeLabel.setText("");
                        time.setText(TimeTools.formatDurationSmart((task.waittime - ServerTimeManager.getInstance().getServerTime()) / 1000));
                        itemView.postDelayed(refreshRunnable, 500);
                    } else {
                        countdownIcon.setVisibility(View.GONE);
                        itemView.removeCallbacks(refreshRunnable);
                        timeLabel.setText("");
                        time.setText("");
                    }
                } else if (task.status.equals("1")) {
                    if (task.waittime - ServerTimeManager.getInstance().getServerTime() > 0) {
                        countdownIcon.setVisibility(View.VISIBLE);
                        timeLabel.setText("");
                        time.setText(TimeTools.formatDurationWithDays((task.waittime - ServerTimeManager.getInstance().getServerTime()) / 1000));
                        itemView.postDelayed(refreshRunnable, 500);
                    } else {
                        countdownIcon.setVisibility(View.GONE);
                        itemView.removeCallbacks(refreshRunnable);
                        timeLabel.setText("");
                        time.setText("");
                    }
                } else {
                    countdownIcon.setVisibility(View.GONE);
                    itemView.removeCallbacks(refreshRunnable);
                    timeLabel.setText("");
                    time.setText("");
                }
            }

        }
    }
}
