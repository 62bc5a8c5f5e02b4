/*
 * Shows MyTaskData entries in a RecyclerView, one inflated layoutId row per task, and passes row
 * clicks to an optional OnItemClickListener. Each row shows the task's title, id, remaining quota,
 * browse count and status text. The last four each follow a fixed label prefix.
 */
package com.evlato.liuda.control.app2.offers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.offers.MyTaskData;

import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MyTaskData> tasks;
    private Context context;
    private int layoutId;

    public MyTaskAdapter(Context context, int layoutId, List<MyTaskData> tasks) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear once the adapter is
        // told to refresh.
        this.tasks = tasks;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row gets its layout params
        // and RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        MyTaskViewHolder holder = new MyTaskViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is captured by the click handler below, so a click reports the position from
        // the time the row was bound.
        final MyTaskData task = tasks.get(position);
        final MyTaskViewHolder realHolder = (MyTaskViewHolder) holder;
        realHolder.titleView.setText(task.task_title);
        realHolder.idView.setText("任务ID：" + task.taskid);
        realHolder.quotaView.setText("剩余：" + task.quota);
        realHolder.browseView.setText("浏览：" + task.browse);
        realHolder.statusView.setText("任务状态：" + task.status_text);

        // The listener is read at bind time, so a listener set later applies only to rows bound
        // after that. With none set, a recycled row keeps any click handler from an earlier bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Hands the click to VdsAgent before the listener runs.
                    VdsAgent.onClick(this, v);
                    itemClickListener.onItemClick(v, position, task);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before its data exists.
        return tasks != null ? tasks.size() : 0;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        /**
         * obj is the MyTaskData of the clicked row.
         */
        void onItemClick(View view, int pos, Object obj);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Finds the five text views once per inflated row, so binding only sets text.
     */
    private class MyTaskViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView idView;
        public TextView quotaView;
        public TextView browseView;
        public TextView statusView;

        public MyTaskViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            idView = itemView.findViewById(R.id.tvId);
            quotaView = itemView.findViewById(R.id.tvQuota);
            browseView =  itemView.findViewById(R.id.tvBrowse);
            statusView = itemView.findViewById(R.id.tvStatus);
        }
    }
}
