/*
 * RecyclerView adapter with an optional header view above a list of items. When headerView is set,
 * adapter position 0 is the header and item positions shift by one. View type 1 is the header and
 * type 2 is an item. Subclasses supply the item view and an ItemViewHolder that binds one item,
 * and the base class attaches a click listener that reports the item's index and value. In grid
 * layouts the header spans the full row.
 */
package com.evlato.liuda.ui.screen.bases;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public abstract class HeaderListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Receives the clicked view, the index into items (not counting the header) and the item
     * itself.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, Object object);
    }

    protected Context context;
    protected List<T> items;
    protected int layoutRes;

    protected View headerView;
    private OnItemClickListener listener;

    public HeaderListAdapter(Context context, List<T> items, int resource) {
        this.context = context;
        this.items = items;
        this.layoutRes = resource;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header, position 0 gives 1 and position 3 gives 2. Without a header,
        // every position gives 2.
        return (headerView != null && position == 0) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // A null items list counts as zero even when a header is set, so the header is not
            // shown then.
            return (headerView != null ? items.size() + 1 : items.size());
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (viewType == 1) {
            headerView.setLayoutParams(params);
            holder = new HeaderViewHolder(headerView);
        } else {
            View view = createItemView();
            view.setLayoutParams(params);
            holder = createViewHolder(view);
        }

        return holder;
    }

    abstract public ItemViewHolder createViewHolder(View view);

    abstract public View createItemView();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (headerView == null || position != 0) {
            // Converts the adapter position to an items index: with a header, adapter position 3
            // binds items.get(2).
            if (headerView != null)
                position--;
            final int itemPosition = position;
            final T item = items.get(position);
            ((ItemViewHolder) holder).bindData(item);
            ((ItemViewHolder) holder).contentView.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onItemClick(v, itemPosition, item);
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if the RecyclerView already has a GridLayoutManager when
        // the adapter is attached.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (headerView != null && position == 0) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Under a StaggeredGridLayoutManager, the header holder at layout position 0 is made full
        // span when it attaches.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams && headerView != null && holder.getLayoutPosition() == 0) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        public View contentView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            // initViews runs inside the constructor, before a subclass's own field initializers,
            // so it must not depend on them.
            initViews(contentView);
        }

        abstract public void initViews(View contentView);

        abstract public void bindData(T item);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each click reads the current listener, so a listener set after binding still applies, and
     * null stops reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
