/*
 * Shows one paged list from MySendJoinManager, each row opening its weibo_url in a web screen. The
 * manager's data is cleared when the screen is created, its first page is fetched on every resume,
 * and pulls refresh or page it. onStrings repaints the adapter, toggles the empty layout and ends
 * the progress and pull indicators. The activity listens to the manager only between onResume and
 * onPause.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.MySendJoinManager;
import com.evlato.liuda.control.app1.points.adapter.SendJoinAdapter;
import com.evlato.liuda.model.points.MySendJoinData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 我发的
 */
public class MySendJoinActivity extends BaseSwipeBackActivity implements StringListener {

    private PullToRefreshListView listView;
    private SendJoinAdapter adapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_send_join);
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("我发的");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
        // initListView runs before initAdapter, which sets the adapter on listView. The click
        // listener reads adapter only when a row is tapped, after it exists.
        initListView();
        initAdapter();
        initEmptyLayout();
        initProgressBar();
        // Clears manager data once per creation; the first page is then fetched in onResume.
        MySendJoinManager.getInstance().clearAll();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered before refreshFirstPage so the resulting notification reaches onStrings.
        MySendJoinManager.getInstance().addListener(this);
        progressBar.setVisibility(View.VISIBLE);
        MySendJoinManager.getInstance().refreshFirstPage();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MySendJoinManager.getInstance().removeListener(this);
    }

    private void initAdapter() {
        adapter = new SendJoinAdapter(this, R.layout.layout_item_select_weibo, MySendJoinManager.getInstance().getResults());
        listView.setAdapter(adapter);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id l, cast to int, is the index given to adapter.getItem, not the
                // position i. The item's weibo_url goes to SimpleWebActivity under the "url" extra
                // with a fixed title.
                MySendJoinData data = adapter.getItem((int) l);
                Intent intent = new Intent(MySendJoinActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "微博");
                intent.putExtra("url", data.weibo_url);
                MySendJoinActivity.this.startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MySendJoinManager.getInstance().refreshFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up loads the next page; pull down starts again from the first page.
                MySendJoinManager.getInstance().loadNextPage();
            }
        });

    }

    private void initEmptyLayout() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void updateEmptyState() {
        Log.d("MySendJoinActivity", "show empty ?" + (adapter.getCount() <= 0));
        // Zero rows after an update shows the empty layout with the "暂无数据" text.
        if (adapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        showNoDataText();
    }

    private void showNoDataText() {
        emptyLayout.setText("暂无数据");
        emptyLayout.getText().setOnClickListener(null);
    }


    @Override
    public void onStrings(String... keys) {
        adapter.notifyDataSetChanged();
        updateEmptyState();
        progressBar.setVisibility(View.INVISIBLE);
        // Stops the pull indicator after each update, including ones started by onResume.
        listView.onRefreshComplete();
    }
}
