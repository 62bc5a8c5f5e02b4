/*
 * Binds TaskData entries to RecyclerView rows and runs a live countdown in rows whose expire value
 * is positive and not before server time. onBindViewHolder fills the fixed fields, then hands off
 * to updateCountdown. updateCountdown either shows the type and count views, or shows the
 * remaining time and reposts itself on the row view every 500 ms. Each holder keeps the runnable
 * it last started, so a rebind can cancel the old ticker first.
 */
package com.evlato.liuda.control.app1.tasksquare.adapter;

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
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class CountdownTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TaskData> tasks;

    private OnTaskClickListener listener;

    /**
     * Layout for view type 0; endedLayoutResId below is used for view type 1.
     */
    private int normalLayoutResId;
    private int endedLayoutResId;

    public CountdownTaskAdapter(Context context, List<TaskData> tasks, int layoutResId, int endedLayoutResId) {
        this.context = context;
        this.tasks = tasks;
        this.normalLayoutResId = layoutResId;
        this.endedLayoutResId = endedLayoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        TaskData task = tasks.get(position);
        // Type 1 uses the same test as the countdown branch of updateCountdown, so the second
        // layout is inflated for rows that show a countdown when bound. A row whose state changes
        // later keeps its layout until it is bound again.
        return task.expire > 0 && !TimeTools.isBeforeServerTime(task.expire) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(normalLayoutResId, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(endedLayoutResId, parent, false);
        }
        CountdownViewHolder holder = new CountdownViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TaskData data = tasks.get(position);
        final CountdownViewHolder countdownHolder = (CountdownViewHolder) holder;

        ImageLoadCenter.getInstance().loadPlainImage(data.image, countdownHolder.imageView);
        countdownHolder.nameView.setText(data.name);
        countdownHolder.typeView.setText(data.typeName);
        // data.num must not be null. The string "0" shows a fixed text and disables the view; any
        // other value is placed inside the remaining-count text.
        if (!data.num.equals("0")) {
            countdownHolder.numView.setText("剩余" + data.num + "份");
            countdownHolder.numView.setEnabled(true);
        } else {
            countdownHolder.numView.setText("已抢光");
            countdownHolder.numView.setEnabled(false);
        }
        countdownHolder.priceView.setText(data.price);
        countdownHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // position is the one captured at bind, but the item is read from tasks at click
                // time.
                if(listener != null)
                    listener.onItemClick(v, position, tasks.get(position));
            }
        });

        // The runnable passes itself to updateCountdown, so every tick reposts this same instance.
        // That identity is what lets removeCallbacks find and cancel it later.
        final Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdown(data, countdownHolder, this);
            }
        };
        // stop the countdown still running for the data this holder showed before
        countdownHolder.itemView.removeCallbacks(countdownHolder.countdownRunnable);
        // Stored before the first tick, so the next bind of this holder can cancel it.
        countdownHolder.countdownRunnable = countdownRunnable;
        updateCountdown(data, countdownHolder, countdownRunnable);
    }

    private void updateCountdown(TaskData data, CountdownViewHolder holder, Runnable countdownRunnable) {
        // When expire is not positive or is before server time, type and count are shown and
        // nothing is posted, which ends the ticking for this runnable.
        if (data.expire <= 0 || TimeTools.isBeforeServerTime(data.expire)) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.numView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.GONE);
            holder.countdownView.setVisibility(View.GONE);
            if (holder.countdownIcon != null)
                holder.countdownIcon.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the space of these views, so the row does not
            // reflow while the countdown shows.
            holder.typeView.setVisibility(View.INVISIBLE);
            holder.numView.setVisibility(View.INVISIBLE);
            holder.stateView.setVisibility(View.VISIBLE);
            holder.countdownView.setVisibility(View.VISIBLE);

            // Remaining whole seconds, truncated: a difference of 90,500 gives 90.
            long duration = (data.expire - ServerTimeManager.getInstance().getServerTime()) / 1000;
            holder.countdownView.setText(TimeTools.formatDurationSmart(duration));

            holder.countdownIcon.setVisibility(View.VISIBLE);
            // The tick stops only when the first branch is reached or when the callback is removed
            // on rebind.
            holder.itemView.postDelayed(countdownRunnable, 500);
        }
    }

    @Override
    public int getItemCount() {
        return tasks != null ? tasks.size() : 0;
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    private class CountdownViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public ImageView countdownIcon;
        public TextView nameView;
        public TextView typeView;
        public TextView numView;
        public TextView priceView;
        public TextView stateView;
        public TextView countdownView;
        Runnable countdownRunnable;

        public CountdownViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivPic);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            typeView = (TextView) itemView.findViewById(R.id.tvType);
            numView = (TextView) itemView.findViewById(R.id.tvNum);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
            stateView = (TextView) itemView.findViewById(R.id.tvState);
            countdownView = (TextView) itemView.findViewById(R.id.tvCountDown);
            countdownIcon = (ImageView) itemView.findViewById(R.id.ivCountdown);
        }
    }

    public interface OnTaskClickListener {
        void onItemClick(View view, int position, Object o);
    }
}
