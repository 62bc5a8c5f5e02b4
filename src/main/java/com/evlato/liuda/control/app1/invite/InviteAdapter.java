/*
 * Adapts a list of InviteData to a RecyclerView. onCreateViewHolder inflates the configured row
 * layout into an InviteViewHolder, and onBindViewHolder fills its name, income, expected and
 * avatar views from the item at that position. A row click reaches the OnItemClickListener with
 * the bound item, but only if a listener is present when the click happens.
 */
package com.evlato.liuda.control.app1.invite;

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
import com.evlato.liuda.model.invites.InviteData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

/**
 * 邀请列表适配器
 */
public class InviteAdapter extends RecyclerView.Adapter
{

    /**
     * Row layout inflated for every item; it must contain ivAvatar, tvName, tvIncome and
     * tvExpected, because InviteViewHolder looks up exactly these ids.
     */
    private int layoutId;
    private Context context;
    /**
     * The caller's list is stored as given, not copied, so the count and the rows follow whatever
     * that list holds when RecyclerView next binds.
     */
    private List<InviteData> invites;
    private OnItemClickListener listener;

    public InviteAdapter(Context context, int layoutId, List<InviteData> invites)
    {
        this.context = context;
        this.invites = invites;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        RecyclerView.ViewHolder viewHolder = new InviteAdapter.InviteViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        InviteViewHolder holder = (InviteViewHolder) viewHolder;

        // Final so the click listener below captures the item bound at this position; rebinding
        // the holder installs a new listener with the new item.
        final InviteData data = invites.get(i);
        holder.nameView.setText(data.username);
        holder.incomeView.setText(data.income);
        holder.expectedView.setText(data.expected);
        // A blank avatar shows the bundled tx_110 drawable; setting it explicitly also replaces
        // any image a recycled holder was still showing.
        if(!StringTools.isBlank(data.avatar))
        {
            ImageLoadCenter.getInstance().loadPlainImage(data.avatar,holder.avatarView);
        }else
        {
            holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.tx_110));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The field is read at click time, so with no listener the click stops after the
                // VdsAgent call.
                if (listener != null) {
                    listener.onItemClick(v, data);
                }
            }
        });
    }


    @Override
    public int getItemCount()
    {
        // A null list counts as empty and gives zero rows.
        return invites != null ? invites.size() : 0;
    }

    private class InviteViewHolder extends RecyclerView.ViewHolder
    {
        protected ImageView avatarView;
        protected TextView nameView;
        protected TextView incomeView;
        protected TextView expectedView;

        public InviteViewHolder(View itemView)
        {
            super(itemView);
            avatarView = (ImageView)itemView.findViewById(R.id.ivAvatar);
            nameView = (TextView)itemView.findViewById(R.id.tvName);
            incomeView = (TextView)itemView.findViewById(R.id.tvIncome);
            expectedView = (TextView)itemView.findViewById(R.id.tvExpected);
        }
    }

    /**********************************************************************************************
     * item 点击事件接口
     **********************************************************************************************/
    public interface OnItemClickListener
    {
        void onItemClick(View item, InviteData invite);
    }
}
