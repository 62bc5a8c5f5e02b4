/*
 * RecyclerView adapter for the task square list, using two row layouts. A row uses the countdown
 * layout when its expire value is positive and TimeTools.isBeforeServerTime(expire) is false;
 * otherwise it uses the normal layout. Binding fills the image, name, grab counts, recommend
 * badge, level icon, labels and price. It then starts a Runnable that reposts itself every 500 ms
 * while that same condition holds. Each holder keeps its current Runnable so that a rebind cancels
 * the previous chain.
 */
package com.evlato.liuda.control.app1.tasklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class TaskSquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TaskData> tasks;
    private Context context;
    /**
     * normalLayoutId is inflated for view type 0 and countdownLayoutId for any other type.
     */
    private int normalLayoutId, countdownLayoutId;
    private TaskItemClickListener itemClickListener;

    public TaskSquareAdapter(Context context, List<TaskData> tasks, int normalLayoutId, int countdownLayoutId) {
        this.context = context;
        this.tasks = tasks;
        this.normalLayoutId = normalLayoutId;
        this.countdownLayoutId = countdownLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType only returns 0 or 1, so the else branch always serves type 1.
        if (i == 0) {
            View view = LayoutInflater.from(context).inflate(normalLayoutId, viewGroup, false);
            return new TaskViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(countdownLayoutId, viewGroup, false);
            return new TaskViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen when the row is laid out. Later changes in the countdown state are
        // handled by bindCountdown switching view visibility, not by changing the layout.
        if (tasks.get(position).expire > 0 && !TimeTools.isBeforeServerTime(tasks.get(position).expire)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final TaskData data = tasks.get(position);
        final TaskViewHolder holder = (TaskViewHolder) viewHolder;
        ImageLoadCenter.getInstance().loadPlainImage(data.image, holder.image);
        holder.name.setText(data.name);
        // For example, robed 12 and quota 8 give "12人已抢，剩余8".
        holder.type.setText(data.robed+ "人已抢，剩余" + data.quota + "");
        if(data.recommending==1){
            holder.recommendIcon.setVisibility(View.VISIBLE);
        }else{
            holder.recommendIcon.setVisibility(View.GONE);
        }
        // Loads the level icon by drawable name: credit_level 3 looks up "dengji3".
        holder.levelIcon.setImageDrawable(UiDataHelper.getDrawableByName(context,"dengji"+data.credit_level));
        bindLabels(data, holder);
        holder.price.setText(data.price);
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
        // The Runnable passes itself to bindCountdown, so each repost reuses this one object and a
        // binding keeps a single chain.
        final Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                bindCountdown(data, holder, this);
            }
        };
        // stop the countdown still running from this holder's previous binding
        holder.itemView.removeCallbacks(holder.countdownRunnable);
        // Stored so the next bind of this holder can cancel this chain before starting its own.
        holder.countdownRunnable = countdownRunnable;
        bindCountdown(data, holder, countdownRunnable);
    }

    private void bindLabels(TaskData data, TaskViewHolder task) {
        hideLabels(task);
        if (data.label != null && data.label.length > 0) {
            // At most three labels are shown, even when the data has more.
            for (int i = 0; i < data.label.length && i < 3; i++) {
                TextView tv = task.itemView.findViewById(UiDataHelper.getResourceId(context, "tvLabel" + i));
                tv.setVisibility(View.VISIBLE);
                tv.setText(data.label[i]);
            }
        }
    }

    private void hideLabels(TaskViewHolder task) {
        for (int i = 0; i < 2; i++) {
            View tv = task.itemView.findViewById(UiDataHelper.getResourceId(context, "tvLabel" + i));
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * While the condition holds, the grab-count text is hidden and the remaining time is shown:
     * (expire − server time) / 1000, so 125,000 ms becomes 125 seconds for formatDurationSmart.
     * The Runnable is then reposted for 500 ms later. Once the condition fails, the grab-count
     * text returns and nothing is reposted, which ends the chain.
     */
    private void bindCountdown(TaskData data, TaskViewHolder holder, Runnable countdownRunnable) {
        if (data.expire > 0 && !TimeTools.isBeforeServerTime(data.expire)) {
            holder.type.setVisibility(View.INVISIBLE);
            holder.state.setVisibility(View.VISIBLE);
            holder.countDown.setVisibility(View.VISIBLE);
            holder.countDown.setText(TimeTools.formatDurationSmart((data.expire - ServerTimeManager.getInstance().getServerTime()) / 1000));
            holder.countdownIcon.setVisibility(View.VISIBLE);
            holder.itemView.postDelayed(countdownRunnable, 500);
        } else {
            holder.type.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
            holder.countDown.setVisibility(View.GONE);
            // countdownIcon is null when the inflated layout has no ivCountdown view, so it is
            // checked before use here.
            if (holder.countdownIcon != null) {
                holder.countdownIcon.setVisibility(View.GONE);
            }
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

    public void setItemClickListener(TaskItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface TaskItemClickListener {
        public void onItemClick(View view, int position, Object object);
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView type;
        public TextView price;
        public TextView state;
        public TextView countDown;
        public ImageView countdownIcon;
        public View recommendIcon;
        public ImageView levelIcon;
        /**
         * The Runnable currently posted for this holder's countdown, if any.
         */
        public Runnable countdownRunnable;

        public TaskViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivPic);
            name = view.findViewById(R.id.tvName);
            type = view.findViewById(R.id.tvType);
            price = view.findViewById(R.id.tvPrice);
            state = view.findViewById(R.id.tvState);
            countDown = view.findViewById(R.id.tvCountDown);
            countdownIcon = view.findViewById(R.id.ivCountdown);
            recommendIcon=view.findViewById(R.id.ivTuijian);
            levelIcon=view.findViewById(R.id.ivDengji);
        }
    }
}
