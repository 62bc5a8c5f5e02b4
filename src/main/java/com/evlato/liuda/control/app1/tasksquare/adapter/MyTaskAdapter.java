/*
 * Binds MyTaskData rows: image, name, price, status text with colors chosen from the status name,
 * publish time, and, for status codes "0" and "1", a live countdown to waittime. The countdown is
 * a Runnable kept in the holder that updateCountdown re-posts on the row view every 500 ms while
 * time remains. onBindViewHolder cancels the old Runnable before making a new one, and
 * onViewRecycled cancels it when the row is recycled. Row clicks go to the listener set through
 * setOnItemClickListener.
 */
package com.evlato.liuda.control.app1.tasksquare.adapter;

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
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.model.tasksquare.MyTaskData;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<MyTaskData> items;
    private int layoutRes;

    /**
     * The list is kept by reference; getItemCount treats a null list as empty.
     */
    public MyTaskAdapter(Context context, int layoutRes, List<MyTaskData> items)
    {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent for its layout params but not attached; RecyclerView adds
        // the view itself.
        View v = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        RecyclerView.ViewHolder vh = new MyTaskViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position)
    {
        final MyTaskData data = items.get(position);

        final MyTaskViewHolder holder = (MyTaskViewHolder) holder1;

        ImageLoadCenter.getInstance().loadPlainImage(data.image, holder.picView);
        holder.nameView.setText(data.name);
        holder.typeView.setText(data.label);
        holder.priceView.setText(data.price);
        holder.stateView.setText(data.statusName);

        // Colors are chosen from the display text, not the status code: "未通过" is red, "已完成" is
        // gray, and any other text is orange with the small stroke background.
        switch (data.statusName)
        {
            case "未通过":
            {
                holder.stateView.setTextColor(context.getResources().getColor(R.color.wqRedOld));
                holder.stateView.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_liuda_red_stroke_large));
                break;
            }
            case "已完成":
            {
                holder.stateView.setTextColor(context.getResources().getColor(R.color.ldGray));
                holder.stateView.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_liuda_gray_stroke_large));
                break;
            }
            default:
            {
                holder.stateView.setTextColor(context.getResources().getColor(R.color.ldOrange));
                holder.stateView.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_liuda_stroke_small));
            }
        }

        // Holders are reused, so every optional view is hidden on each bind and the later steps
        // show only what this item needs.
        holder.countdownIcon.setVisibility(View.GONE);
        holder.reasonView.setVisibility(View.GONE);
        holder.timeView1.setVisibility(View.GONE);
        holder.typeView.setVisibility(View.GONE);

        // The click passes the position captured at bind time and the item now at that position in
        // the list.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                if (listener != null)
                {
                    listener.onItemClick(v, position, items.get(position));
                }
            }
        });

        // For status "4" the time label and time are emptied; updateCountdown below also leaves
        // them empty for any status other than "0" and "1".
        if (data.status.equals("4"))
        {
            holder.timeLabelView.setText("");
            holder.timeView.setText("");
        }

        // Hidden a few steps above and shown again here, so it ends visible for every item with
        // the formatted publishtime.
        holder.timeView1.setVisibility(View.VISIBLE);
        holder.timeView1.setText(TimeTools.formatDateTimeSeconds(data.publishtime));

        // 处理倒计时, 先停掉该条目上一次绑定的倒计时
        holder.itemView.removeCallbacks(holder.countdownTask);
        // The Runnable passes itself in, so updateCountdown can post the same instance again.
        holder.countdownTask = new Runnable()
        {
            @Override
            public void run()
            {
                updateCountdown(data, holder, this);
            }
        };
        // Runs once right away, so the text is filled without waiting for the first 500 ms delay.
        updateCountdown(data, holder, holder.countdownTask);


        // 如果未通过
        if (data.status.equals("3"))
        {
            // For status "3" the reason is shown only when non-blank, and the time texts are
            // emptied after the countdown step, so they stay empty.
            if (!StringTools.isBlank(data.reason))
            {
                holder.reasonView.setVisibility(View.VISIBLE);
                holder.reasonView.setText(data.reason);
            }

            holder.timeLabelView.setText("");
            holder.timeView.setText("");
        }
    }

    /**
     * Computes remaining as waittime minus ServerTimeManager's server time and divides it by 1000
     * before formatting, so 90500 becomes 90. Status "0" shows an expiry countdown with
     * formatDurationSmart, and status "1" shows a review countdown with formatDurationWithDays.
     * While remaining is positive, t is posted again after 500 ms. When remaining reaches zero, or
     * the status is anything else, the icon is hidden, t is removed, the texts are emptied, and
     * the chain ends because nothing is posted.
     */
    private void updateCountdown(MyTaskData data, MyTaskViewHolder holder, Runnable t)
    {

        if (data.status.equals("0"))
        {
            if ((data.waittime - ServerTimeManager.getInstance().getServerTime()) > 0)
            {
                holder.countdownIcon.setVisibility(View.VISIBLE);
                holder.timeLabelView.setText("过期倒计时");
                holder.timeView.setText(TimeTools.formatDurationSmart((data.waittime - ServerTimeManager.getInstance().getServerTime()) / 1000));

                // Re-arms the same Runnable, so each run schedules the next one.
                holder.itemView.postDelayed(t, 500);
            }
            else
            {
                holder.countdownIcon.setVisibility(View.GONE);
                holder.itemView.removeCallbacks(t);
                holder.timeLabelView.setText("");
                holder.timeView.setText("");
            }
        }
        else
        {
            // 如果处于审核中
            if (data.status.equals("1"))
            {
                if ((data.waittime - ServerTimeManager.getInstance().getServerTime()) > 0)
                {
                    holder.countdownIcon.setVisibility(View.VISIBLE);
                    holder.timeLabelView.setText("审核倒计时");
                    holder.timeView.setText(TimeTools.formatDurationWithDays((data.waittime - ServerTimeManager.getInstance().getServerTime()) / 1000));

                    holder.itemView.postDelayed(t, 500);
                }
                else
                {
                    holder.countdownIcon.setVisibility(View.GONE);
                    holder.itemView.removeCallbacks(t);
                    holder.timeLabelView.setText("");
                    holder.timeView.setText("");
                }
            }
            else
            {
                holder.countdownIcon.setVisibility(View.GONE);
                holder.itemView.removeCallbacks(t);
                holder.timeLabelView.setText("");
                holder.timeView.setText("");
            }
        }
    }

    /**
     * Stops the row's countdown so a recycled holder no longer updates from the previous item's
     * data.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);


        holder.itemView.removeCallbacks(((MyTaskViewHolder) holder).countdownTask);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    private class MyTaskViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView picView;
        public TextView nameView;
        public TextView typeView;
        public TextView priceView;
        public TextView stateView;
        public TextView timeView;
        public TextView timeView1;
        public TextView timeLabelView;
        public ImageView countdownIcon;
        public TextView reasonView;
        /**
         * The countdown Runnable last created for this row; replaced on each bind and cancelled on
         * recycle.
         */
        public Runnable countdownTask;

        public MyTaskViewHolder(View v)
        {
            super(v);
            picView = v.findViewById(R.id.ivPic);
            nameView = v.findViewById(R.id.tvName);
            typeView = v.findViewById(R.id.tvType);
            priceView = v.findViewById(R.id.tvPrice);
            stateView = v.findViewById(R.id.tvState);
            timeView = v.findViewById(R.id.tvTime);
            timeView1 = v.findViewById(R.id.tvTime1);
            timeLabelView = v.findViewById(R.id.tvTimeLabel);

            countdownIcon = v.findViewById(R.id.ivCountdown);

            reasonView = v.findViewById(R.id.tvReason);
        }
    }

    // 点击事件回调接口
    public interface OnItemClickListener
    {
        /**
         * dataObj is the MyTaskData at the clicked position.
         */
        void onItemClick(View view, int position, Object dataObj);
    }

    /**
     * While null, row clicks are ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

}
