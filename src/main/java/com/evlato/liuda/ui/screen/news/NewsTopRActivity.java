/*
 * Shows the same NewsTopShowManager list as NewsTopActivity, but in a RecyclerView inside a
 * SwipeLoadingLayout. Refresh calls reload and load-more calls loadMore. Each manager notification
 * in onStrings redraws the adapter and stops both loading indicators. The activity listens to the
 * manager only while resumed, and each resume reloads the list.
 */
package com.evlato.liuda.ui.screen.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.news.NewsTopShowManager;
import com.evlato.liuda.control.app1.news.adapter.NewsTopShowAdapter;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class NewsTopRActivity extends BaseActivity implements StringListener {

    private RecyclerView recyclerView;
    private NewsTopShowAdapter adapter;
    private SwipeLoadingListeners swipeLoadingHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_top_r);

        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();

        NewsTopShowManager.getInstance().addListener(this);
        // Listener goes in before reload, so a notification from this reload reaches onStrings;
        // coming back from another screen refetches the list.
        NewsTopShowManager.getInstance().reload();

    }

    @Override
    protected void onPause() {
        super.onPause();

        NewsTopShowManager.getInstance().removeListener((StringListener) this);
    }

    @Override
    public void onStrings(String... args) {
        adapter.notifyDataSetChanged();
        // A notification does not say which action finished, so both indicators are switched off
        // every time.
        updateLoadingState();
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        // With nested scrolling off, the RecyclerView does not pass its scrolls to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new NewsTopShowAdapter(this, NewsTopShowManager.getInstance().getDisplayList(), R.layout.layout_news_top_show_1, R.layout.layout_news_top_show_2, R.layout.layout_news_top_show_3);
        recyclerView.setAdapter(adapter);

        SwipeLoadingLayout layout = (SwipeLoadingLayout) findViewById(R.id.swipeLoadingLayout);
        // Besides onResume, the refresh and load-more callbacks attached to this helper are the
        // only triggers for manager loads here.
        swipeLoadingHelper = new SwipeLoadingListeners(layout);
        swipeLoadingHelper.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsTopShowManager.getInstance().reload();
            }
        });

        swipeLoadingHelper.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                NewsTopShowManager.getInstance().loadMore();
            }
        });
    }

    private void updateLoadingState() {
        swipeLoadingHelper.setLoadingMore(false);
        swipeLoadingHelper.setRefreshing(false);
    }
}
