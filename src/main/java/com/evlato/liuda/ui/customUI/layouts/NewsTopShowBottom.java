/*
 * A vertical list of top news items backed by NewsTopShowManager's display list and drawn by a
 * RecyclerView adapter with five item layouts. initView builds the adapter once. While attached,
 * the view listens to the manager. A notification keyed NewsTopShowManager sets that same adapter
 * again and hides the block when the manager has no items.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.news.NewsTopShowManager;
import com.evlato.liuda.control.app1.news.adapter.NewsTopShowAdapter;

public class NewsTopShowBottom extends LinearLayout implements StringListener {
    private RecyclerView recyclerView;
    private ListBottomText bottomText;
    private NewsTopShowAdapter adapter;
    private Context context;

    public NewsTopShowBottom(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_news_top_show_bottom, this);
        initView(context);
    }


    public NewsTopShowBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_news_top_show_bottom, this);
        initView(context);
    }

    public RecyclerView getListView() {
        return recyclerView;
    }


    /**
     * Sets the same adapter instance again, which makes the RecyclerView drop its current item
     * views and bind them afresh.
     */
    private void updateAdapter() {
        recyclerView.setAdapter(adapter);
        if (NewsTopShowManager.getInstance().getItemCount() == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    private void initView(Context context) {
        this.context = context;

        recyclerView = (RecyclerView) findViewById(R.id.rv_refresh_list);

        LinearLayoutManager mgr = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setHasFixedSize(true);
        // Turned off so the list does not take part in nested scrolling, and an enclosing scroll
        // container moves it as a whole.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new NewsTopShowAdapter(context,
                NewsTopShowManager.getInstance().getDisplayList(),
                R.layout.layout_news_top_show_1,
                R.layout.layout_news_top_show_2,
                R.layout.layout_news_top_show_3,
                R.layout.layout_news_top_show_4,
                R.layout.layout_news_top_show_5);
        recyclerView.setAdapter(adapter);

        bottomText = (ListBottomText) findViewById(R.id.listBottomText);
        // The footer text is set but hidden here, and nothing in this class shows it.
        bottomText.setText("我们都会老去，但成长永不停止");
        bottomText.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while the view is attached, so updates sent after detach
        // never reach it.
        NewsTopShowManager.getInstance().addListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NewsTopShowManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... values) {
        Log.d("NewsTopShow", "other send top show change");
        // Only the first value counts. An empty call or any other key leaves the list untouched.
        if (values.length > 0) {
            String key = values[0];
            switch (key) {
                case "NewsTopShowManager":
                    updateAdapter();
                    break;
            }
        }
    }

}
