/*
 * Lists audited orders kept by the shared ReviewedListManager. onCreate gives the manager the
 * intent's "id" extra, attaches an adapter to the manager's order list, and asks for the first
 * page. While this activity is resumed, the manager reports changes through onStrings. Each report
 * redraws the list, updates the empty state and stops both loading indicators. Pull-to-refresh
 * reloads the first page and load-more asks for the next one. Tapping a row opens ReviewedActivity
 * for that order.
 */
package com.evlato.liuda.ui.app2.screens.offers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app2.offers.ReviewedListManager;
import com.evlato.liuda.control.app2.offers.adapters.ReviewedOrderAdapter;
import com.evlato.liuda.model.app2.offers.ReviewedOrder;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.LogUtils;

public class ReviewedListActivity extends BaseSwipeBackActivity implements StringListener {
    private String orderId = "";

    private RecyclerView listView;
    private ProgressBar progressBar;
    private SwipeLoadingLayout swipeLayout;
    private SwipeLoadingListeners loader;
    private WarningLayout emptyLayout;

    private ReviewedOrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviewed_list);
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("id");
            // The value of the "id" extra goes to setOrderStatus as it is.
            ReviewedListManager.getInstance().setOrderStatus(orderId);
        }

        initHeader();
        initList();
        bindLoadListeners();

        // The loading listeners are bound before this first load. The result comes back through
        // onStrings once onResume has registered this activity.
        ReviewedListManager.getInstance().reloadFirstPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReviewedListManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means list changes made while paused are not drawn until the next
        // change after resume.
        ReviewedListManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... type) {
        // The first string names the source of the change, and only "ReviewedListManager" leads to
        // a refresh.
        switch (type[0]) {
            case "ReviewedListManager":
                refreshList();
                break;
        }
    }

    private void refreshList() {
        LogUtils.logWarning("ReviewedListActivity", "on list change !!!");
        adapter.notifyDataSetChanged();
        LogUtils.logWarning("ReviewedListActivity", adapter.toString() + "/" + adapter.getItemCount());
        updateEmptyState();
        // Both indicators are reset because one change event may answer either a refresh or a
        // load-more.
        loader.setLoadingMore(false);
        loader.setRefreshing(false);
    }

    private void initHeader() {
        Header header = findViewById(R.id.header);
        header.setTitle("审核及评价记录");
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));
    }


    private void initList() {
        listView = findViewById(R.id.swipe_target);
        swipeLayout = findViewById(R.id.swipeLoadingLayout);
        loader = new SwipeLoadingListeners(swipeLayout);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(lm);
        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(false);
        progressBar = findViewById(R.id.progressBar);
        // The progress bar stays visible until the first list change, when updateEmptyState hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        emptyLayout = findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);
        // The adapter is built over the list returned by the manager, and refreshList only
        // notifies it of changes.
        adapter = new ReviewedOrderAdapter(this, R.layout.layout_item_reviewed_task, ReviewedListManager.getInstance().getOrders());
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position, data) -> {
            ReviewedOrder order = (ReviewedOrder) data;
            Intent intent=new Intent(ReviewedListActivity.this,ReviewedActivity.class);
            // The order id is passed under the "id" key, which ReviewedActivity reads in onCreate.
            intent.putExtra("id",order.id);
            startActivity(intent);
        });
    }

    private void bindLoadListeners() {
        loader.setRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ReviewedListManager.getInstance().reloadFirstPage();
            }
        });
        loader.setLoadMoreListener(new com.aspsine.swipetoloadlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ReviewedListManager.getInstance().loadNextPage();
            }
        });
    }

    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
        // An empty adapter shows the "暂无数据" layout. Otherwise the layout is made INVISIBLE, so it
        // keeps its space in the layout.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }
}
