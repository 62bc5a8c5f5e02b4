/*
 * Binds MokaData items to RecyclerView rows that show a round picture and a name, and passes row
 * taps to an optional OnItemClickListener. onCreateViewHolder inflates the given layout into an
 * ItemHolder, which looks up its two views once. onBindViewHolder fills those views for a position
 * and attaches a click handler that passes on the view, that position and the item at it.
 */
package com.evlato.liuda.control.app1.medias.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.points.MokaData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MokaRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MokaData> items;
    private int layoutResId;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener itemClickListener;


    public MokaRecyclerAdapter(Context context, int list_item, List<MokaData> items) {
        this.context = context;
        this.items = items;
        this.layoutResId = list_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MokaData moka = items.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        ImageLoadCenter.getInstance().loadImageWithError(moka.pic, itemHolder.avatarView, 0, 0);
        itemHolder.nameView.setText(moka.name);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handing it on.
                VdsAgent.onClick(this, v);
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, position, items.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object obj);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Holds the avatar and name views, so binding a recycled row again needs no findViewById
     * lookups.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;

        public ItemHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.ivHead);
            nameView = (TextView) itemView.findViewById(R.id.tvName);

        }
    }

}
