/*
 * Binds an array of region codes into RecyclerView rows, showing each name and its plus-prefixed
 * code, and forwards row taps to one optional listener. onCreateViewHolder inflates the layout and
 * looks up both text views once, inside ViewHolder. onBindViewHolder then only sets the text and a
 * click handler. The layout must therefore contain tvRegion and tvId.
 */
package com.evlato.liuda.control.app1.c.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;

public class RegionRecyclerAdapter  extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped view, its position and the RegionCode at that position, passed as a
     * plain Object.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    private Context context;
    private RegionCodeManager2.RegionCode[] items;
    private int layoutId;

    private OnItemClickListener listener;

    public RegionRecyclerAdapter(Context context, int resource, RegionCodeManager2.RegionCode[] objects) {
        this.context = context;
        this.items = objects;
        this.layoutId = resource;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RegionCodeManager2.RegionCode item = items[position];
        ViewHolder vholder = (ViewHolder) holder;
        vholder.regionText.setText(Html.fromHtml(item.name));
        vholder.idText.setText(Html.fromHtml("+" + item.code));

        // Each bind installs a new click handler that replaces the old one. The listener field is
        // read when the tap happens, so a listener set after binding still receives taps.
        vholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick runs on every tap, before the listener check.
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v, position, items[position]);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array reports zero items, so the list renders empty.
        return items != null ? items.length : 0;
    }

    /**
     * Passing null clears the listener, and taps are then ignored.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView regionText;
        TextView idText;

        public ViewHolder(View view) {
            super(view);
            this.regionText = (TextView) view.findViewById(R.id.tvRegion);
            this.idText = (TextView) view.findViewById(R.id.tvId);
        }
    }

}
