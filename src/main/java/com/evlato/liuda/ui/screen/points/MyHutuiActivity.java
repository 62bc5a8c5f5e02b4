/*
 * Shows the user's own mutual-promotion entries in one pull-to-refresh list with two tabs: the
 * send list from MySendManager and the forward list from MyForwardManager. Each list has its own
 * adapter built over that manager's type-3 results. The selected tab decides which manager a pull
 * gesture drives and which adapter the list holds. Both managers and HttpManager call back into
 * this activity only between onResume and onPause. onStrings repaints the lists and the empty
 * state, and onResponse handles replies to a cancel request.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.MyForwardManager;
import com.evlato.liuda.control.app1.points.MySendManager;
import com.evlato.liuda.control.app1.points.adapter.ForwardAdapter;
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

import org.json.JSONObject;

/**
 * 我的互推
 */
public class MyHutuiActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {

    /**
     * Registered with HttpManager in onResume and removed in onPause. The same string is the case
     * label in onResponse that routes cancel replies.
     */
    public static final String[] requestKeys = new String[]{"point mysend cancel req"};
    private PullToRefreshListView listView;
    private SendAdapter sendAdapter;
    private ForwardAdapter forwardAdapter;
    private CustomTabbar tabbar;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hutui);
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("我的互推");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
        RightTitleButton btnHutuiHelp = TitleButtonFactory.getInstance().createTitleButton(this, R.layout.layout_task_help_button);
        btnHutuiHelp.getBtnLabel().setVisibility(View.GONE);
        header.addRight(btnHutuiHelp);
        // The help button opens the guide screen and logs a JAnalytics count event for the tap.
        btnHutuiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MyHutuiActivity", "click right button");
                Intent intent = new Intent(MyHutuiActivity.this, HutuiGuideActivity.class);
                MyHutuiActivity.this.startActivity(intent);
                CountEvent event = new CountEvent("mymutualextension_guide_click");
                JAnalyticsInterface.onEvent(MyHutuiActivity.this, event);
            }
        });

        // Order matters: initListView must come before initAdapters, which sets the adapter on
        // listView. initTabs needs both adapters and the empty layout, because its tab listener
        // swaps adapters and hides that layout.
        initEmptyLayout();
        initListView();
        initAdapters();
        initTabs();
        this.initProgressBar();
    }


    private void initAdapters() {
        // Each adapter is built once over the list its manager returns. Later onStrings only calls
        // notifyDataSetChanged on them rather than building new adapters.
        sendAdapter = new SendAdapter(this, R.layout.layout_item_hutui_my_send, MySendManager.getInstance().getTypeThreeResults());
        forwardAdapter = new ForwardAdapter(this, R.layout.layout_item_points_my_forward, MyForwardManager.getInstance().getResultType3());
        // The send list is shown first, matching tab 0, which initTabs selects.
        listView.setAdapter(sendAdapter);
    }


    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull gestures go to the manager of the selected tab: index 0 drives the send
                // list and index 1 the forward list. Any other index starts no load.
                if (tabbar.getSelectId() == 0) {
                    MySendManager.getInstance().refresh();
                } else if (tabbar.getSelectId() == 1) {
                    MyForwardManager.getInstance().refreshFirstPage();
                }
            }

            // Pulling up asks the same manager for its next page instead of refreshing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (tabbar.getSelectId() == 0) {
                    MySendManager.getInstance().loadNextPage();
                } else if (tabbar.getSelectId() == 1) {
                    MyForwardManager.getInstance().loadNextPage();
                }
            }
        });
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden until onResume starts a load; onStrings hides it again when a notification
        // arrives.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void initEmptyLayout() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        // Starts hidden; onStrings shows it when the selected tab's adapter has no rows.
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void initTabs() {
        tabbar = (CustomTabbar) findViewById(R.id.statusTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));
        CustomTab mySendTab = new CustomTab(this);
        mySendTab.setTitle("我发的");
        tabbar.addTab(mySendTab);
        CustomTab myForwardTab = new CustomTab(this);
        myForwardTab.setTitle("我转的");
        tabbar.addTab(myForwardTab);

        // Tab 0 is selected and MySendManager is put on type 3 before the listener is attached.
        tabbar.setSelectId(0);
        MySendManager.getInstance().setType(3);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int preSelect) {
                hideEmptyLayout();
                if (preSelect == 0) {
                    MySendManager.getInstance().setType(3);
                    listView.setAdapter(sendAdapter);
                    MySendManager.getInstance().refresh();
                    CountEvent moneyinEvent = new CountEvent("mymutualextension_mypost_click");
                    JAnalyticsInterface.onEvent(MyHutuiActivity.this, moneyinEvent);
                } else if (preSelect == 1) {
                    MyForwardManager.getInstance().setType(3);
                    listView.setAdapter(forwardAdapter);
                    MyForwardManager.getInstance().refreshFirstPage();
                    CountEvent moneyoutEvent = new CountEvent("mymutualextension_myrepost_click");
                    JAnalyticsInterface.onEvent(MyHutuiActivity.this, moneyoutEvent);
                }
            }
        });
        // An optional int extra "tab" picks the starting tab and is applied after the listener is
        // attached. Without the extra, tab 0 stays selected.
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra("tab")) {
                tabbar.setSelectId(intent.getIntExtra("tab", 0));
            }
        }
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        // JAnalytics page timing starts here and ends in onPause under the same page name.
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "我的互推页面");
        // Listeners are added before the refresh calls so notifications caused by those refreshes
        // reach onStrings. Both lists are reloaded on every resume, not only the visible one.
        MySendManager.getInstance().addListener(this);
        MyForwardManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(requestKeys, this);
        // Shown for the reload; the first onStrings call from either manager hides it.
        progressBar.setVisibility(View.VISIBLE);
        MySendManager.getInstance().refresh();
        MyForwardManager.getInstance().refreshFirstPage();
    }


    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "我的互推页面");
        // Removing the listeners stops manager and HTTP callbacks from touching these views while
        // the screen is not in front.
        MySendManager.getInstance().removeListener(this);
        MyForwardManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }


    @Override
    public void onStrings(String... keys) {
        // The first key names the manager whose data changed, and only that adapter is notified.
        // An empty keys array notifies neither adapter but still runs the rest.
        if (keys.length > 0 && keys[0].equals("MySendManager")) {
            sendAdapter.notifyDataSetChanged();
        } else if (keys.length > 0 && keys[0].equals("MyForwardManager")) {
            forwardAdapter.notifyDataSetChanged();
        }

        // The empty state follows the selected tab, not the manager that fired. For example, on
        // tab 1 with no forward rows, a "MySendManager" notification still makes the empty layout
        // visible.
        if (tabbar.getSelectId() == 0) {
            if (sendAdapter.getCount() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (forwardAdapter.getCount() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Text and click handler are reset on each call, so the empty layout always reads "暂无数据"
        // (no data) with no tap action.
        showNoDataText();
        progressBar.setVisibility(View.INVISIBLE);
        // Ends any pull animation, and is also called for updates that no pull started.
        listView.onRefreshComplete();
    }

    private void showNoDataText() {
        emptyLayout.setText("暂无数据");
        emptyLayout.getText().setOnClickListener(null);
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
        // The body is parsed only when RespErrorManager.handleError returns false. A "status" of
        // "success" posts a "取消成功" message through EventBridge and reloads the send list from its
        // first page. A missing status or bad JSON throws and is only printed.
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equals("success")) {
                    EventBridge.post(new CodedItem("show message", "取消成功"));
                    MySendManager.getInstance().loadFirstPage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
