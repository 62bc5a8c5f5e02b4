/*
 * Binds TaskData entries to rows of one caller-chosen layout, showing image and name plus type,
 * price and title where the layout has them. Views a layout lacks are left null by the holder and
 * skipped during binding, so one adapter serves several row designs. Row taps go to the listener
 * from setListener.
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
import com.evlato.liuda.model.tasksquare.TaskData;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<TaskData> tasks;
    private int layoutResId;
    private OnTaskClickListener listener;

    /**
     * Unlike CountdownTaskAdapter, the layout id comes before the list here.
     */
    public TaskAdapter(Context context, int resourceId, List<TaskData> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.layoutResId = resourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        TaskViewHolder holder = new TaskViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TaskData data = tasks.get(position);
        TaskViewHolder taskHolder = (TaskViewHolder) holder;

        ImageLoadCenter.getInstance().loadImage(data.image, taskHolder.imageView, R.drawable.img_default, 500, 500);
        taskHolder.nameView.setText(data.name);
        // The text is set, but the holder hid this view at creation and nothing here shows it
        // again, so it stays GONE.
        if (taskHolder.typeView != null) {
            taskHolder.typeView.setText(data.typeName);
        }
        if (taskHolder.priceView != null) {
            // The price string is shown with a currency suffix appended.
            taskHolder.priceView.setText(data.price + "元");
        }
        if (taskHolder.titleView != null) {
            taskHolder.titleView.setText(data.personTitle);
        }
        taskHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // position is fixed at bind; the item is read from tasks when the tap happens.
                if(listener != null)
                    listener.onItemClick(v, position, tasks.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks != null? tasks.size():0;
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView nameView;
        public TextView typeView;
        public TextView priceView;
        public TextView titleView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivPic);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            typeView = (TextView) itemView.findViewById(R.id.tvType);
            // Hidden once per holder rather than per bind; findViewById gives null when the layout
            // has no tvType, hence the check.
            if (typeView != null)
                typeView.setVisibility(View.GONE);

            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
        }
    }

    public interface OnTaskClickListener {
        void onItemClick(View view, int position, Object o);
    }
}
