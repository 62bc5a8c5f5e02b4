/*
 * Lists the user's own sent entries from MySendManager in two tabs, in progress and completed.
 * Each tab is backed by its own SendAdapter over the manager's type-1 or type-2 results. Switching
 * tab sets the manager's type, swaps the adapter through showAdapter and refreshes, while pulls
 * drive the manager whatever tab is shown. Callbacks from MySendManager and HttpManager are
 * registered only between onResume and onPause. onStrings repaints whichever adapter is current,
 * and onResponse handles replies to a cancel request.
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
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.MySendManager;
import com.evlato.liuda.control.app1.points.adapter.SendAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 我发的
 */
public class MySendActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {

    /**
     * Registered with HttpManager in onResume and removed in onPause; the string is also the case
     * label in onResponse.
     */
    public static final String[] requestKeys = new String[]{"point mysend cancel req"};
    private PullToRefreshListView listView;
    private SendAdapter sendAdapter;
    private SendAdapter completedAdapter;
    private SendAdapter currentAdapter;
    private CustomTabbar tabbar;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_send);
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("我发的");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
        RightTitleButton btnShare = TitleButtonFactory.getInstance().createTitleButton(this);
        btnShare.setLabel("互推大厅");
        btnShare.getBtnIcon().setVisibility(View.GONE);
        header.addRight(btnShare);
        // The right header button opens a link page through MainActivity with the code "13".
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MySendActivity", "click right button");
                MainActivity.openLinkPage(MySendActivity.this, "13");

            }
        });

        // initListView must run before initAdapters, whose showAdapter sets the adapter on
        // listView. Both must run before initTabs, whose listener calls showAdapter and
        // hideEmptyLayout.
        initEmptyLayout();
        initListView();
        initAdapters();
        initTabs();
        initProgressBar();

        // A "name" extra equal to "PointTaskActivity" selects the completed tab. It runs after
        // initTabs, so it wins over any "tab" extra applied there.
        Intent intent = getIntent();
        if (intent != null) {
            String root = intent.getStringExtra("name");
            if ("PointTaskActivity".equals(root)) {
                tabbar.setSelectId(1);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我发的");
        // Umeng page and session tracking start here and end in onPause.
        MobclickAgent.onResume(this);
        // The listener is added first and the refresh second, so the notification from this
        // refresh reaches onStrings.
        MySendManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(requestKeys, this);
        progressBar.setVisibility(View.VISIBLE);
        MySendManager.getInstance().refresh();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我发的");
        MobclickAgent.onPause(this);
        // After this the activity gets no manager or HTTP callbacks until it resumes.
        MySendManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    private void initAdapters() {

        // Both adapters use the same item layout; only the result list they are given differs.
        sendAdapter = new SendAdapter(this, R.layout.layout_item_points_my_send, MySendManager.getInstance().getTypeOneResults());
        completedAdapter = new SendAdapter(this, R.layout.layout_item_points_my_send, MySendManager.getInstance().getTypeTwoResults());
        // Starts on the in-progress adapter, matching tab 0 and type 1, which initTabs sets.
        showAdapter(sendAdapter);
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
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulls do not look at the tab; they call MySendManager, whose type was last set
                // by initTabs or the tab listener.
                MySendManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MySendManager.getInstance().loadNextPage();

            }
        });
    }

    private void initEmptyLayout() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void initTabs() {
        tabbar = (CustomTabbar) findViewById(R.id.statusTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));
        CustomTab sendTab = new CustomTab(this);
        sendTab.setTitle("进行中");
        tabbar.addTab(sendTab);
        CustomTab completeTab = new CustomTab(this);
        completeTab.setTitle("已完成");
        tabbar.addTab(completeTab);

        // Tab 0 and type 1 are set together so the manager and the shown adapter start in step.
        tabbar.setSelectId(0);
        MySendManager.getInstance().setType(1);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int preSelect) {
                // Index 0 pairs type 1 with sendAdapter, and index 1 pairs type 2 with
                // completedAdapter. The type is set before the shared refresh call at the end. The
                // empty layout stays hidden until the next onStrings decides again.
                hideEmptyLayout();
                if (preSelect == 0) {
                    MySendManager.getInstance().setType(1);
                    showAdapter(sendAdapter);
                } else if (preSelect == 1) {
                    MySendManager.getInstance().setType(2);
                    showAdapter(completedAdapter);
                }

                MySendManager.getInstance().refresh();
            }
        });
        // An int extra "tab" chooses the starting tab; onCreate may still override it afterwards
        // through the "name" extra.
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra("tab")) {
                tabbar.setSelectId(intent.getIntExtra("tab", 0));
            }
        }
    }

    /**
     * Keeps currentAdapter and the list's adapter the same object, which onStrings and
     * updateEmptyState rely on.
     */
    public void showAdapter(SendAdapter sendAdapter) {
        currentAdapter = sendAdapter;
        listView.setAdapter(currentAdapter);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void updateEmptyState() {
        Log.d("MySendActivity", "show empty ?" + (currentAdapter.getCount() <= 0));
        // Only the visible adapter counts: zero rows there shows the empty layout even if the
        // other tab's adapter has rows.
        if (currentAdapter.getCount() <= 0) {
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
        // Keys are ignored and only currentAdapter is notified. The other adapter is redrawn when
        // showAdapter sets it on the list again.
        currentAdapter.notifyDataSetChanged();
        updateEmptyState();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
    }


    @Override
    public void onResponse(String requestId, String response) {
        switch (requestId) {
            case "point mysend cancel req":
                handleCancelResponse(response);
                break;
        }
    }

    private void handleCancelResponse(String response) {
        // The body is parsed only when handleError returns false. A "success" status shows "取消成功"
        // through EventBridge and refreshes the send list. JSON errors, including a missing
        // status, are caught and printed.
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equals("success")) {
                    EventBridge.post(new CodedItem("show message", "取消成功"));
                    MySendManager.getInstance().refresh();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
