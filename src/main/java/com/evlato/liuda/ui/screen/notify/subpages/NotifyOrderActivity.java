/*
 * Shows the "order" notification list from the shared NotifyCenterManager singleton, reusing the
 * same layout and list-item layout as the integral screen. onCreate sets the message type and
 * binds a NotifyTitleAdapter to the manager's order show list. Pull-down refreshes and pull-up
 * loads more through the manager. The activity listens for manager callbacks only between onResume
 * and onPause, and onStrings redraws the list and ends any pull. A row tap opens its link, cancels
 * the matching system notification and marks the row read.
 */
package com.evlato.liuda.ui.screen.notify.subpages;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.control.app1.notify.NotifyCenterManager;
import com.evlato.liuda.control.app1.notify.NotifyManager;
import com.evlato.liuda.control.app1.notify.NotifyTitleAdapter;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyOrderActivity extends BaseSwipeBackActivity implements StringListener {

    private WarningLayout emptyLayout;

    /**
     * Starts invisible; onCreate shows it only for an empty order list, and onStrings hides it.
     */
    private ProgressBar progressBar;
    private NotifyTitleAdapter listAdapter;
    private PullToRefreshListView pullToRefreshList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_hutui);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("订单消息");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);

        header.setLeftItems(leftItems);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setText("暂无数据");

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                Log.d("NotifyOrderActivity", "向下滑动");
                // The pull header is closed only by onRefreshComplete in onStrings.
                NotifyCenterManager.getInstance().refreshNotifyList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                Log.d("NotifyOrderActivity", "向上滑动" + NotifyManager.getInstance().getCount());
                NotifyCenterManager.getInstance().loadMoreNotifyList();
            }
        });
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        // Changes the type held by the singleton, which every later refresh or load-more from any
        // screen uses until another setMsgType call.
        NotifyCenterManager.getInstance().setMsgType("order");

        ((ListView) pullToRefreshList.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
                // The row comes from the id argument cast to int rather than the position
                // argument.
                NotifyData nd = (NotifyData) listAdapter.getItem((int) arg3);
                Log.d("NotifyOrderActivity", "id:  " + arg3 + "position : " + arg2 + " click item 's name : " + nd.content + " notify type:" + nd.type);

                // linkpage must be non-null. "101" and "102" open nd.wapurl, and every other value
                // goes to the link page.
                if (nd.linkpage.equals("101") || nd.linkpage.equals("102")) {
                    MainActivity.openLinkPage(NotifyOrderActivity.this, nd.linkpage, nd.wapurl, "通知详情");
                } else {
                    MainActivity.openLinkPage(NotifyOrderActivity.this, nd.linkpage);
                }


                // 点击后清楚通知
                NotificationManager nManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                // The row id doubles as the system notification id; a null or non-numeric id makes
                // Integer.parseInt throw NumberFormatException.
                nManager.cancel(Integer.parseInt(nd.id));

                // Read request and HomeManager refresh happen only for a row still at isread 0;
                // HomeManager gets the stored "time1", "time2" and "time3" preferences, each ""
                // when unset.
                if (nd.isread == 0) {
                    NotifyManager.getInstance().requestReadNotify(nd.id);
                    HomeManager.getInstance().onLoginStateChanged(
                            (String) PreferenceUtils.getPreference(NotifyOrderActivity.this, "time1", ""),
                            (String) PreferenceUtils.getPreference(NotifyOrderActivity.this, "time2", ""),
                            (String) PreferenceUtils.getPreference(NotifyOrderActivity.this, "time3", ""));
                }
                // Marks the row read even if the branch above was skipped, and the redraw on the
                // next line shows it at once.
                nd.isread = NotifyData.READ_STATE;
                listAdapter.notifyDataSetChanged();
                updateEmptyView();
                //统计事件
                CountEvent countEvent = new CountEvent("messagecenter_orders_content_click");
                JAnalyticsInterface.onEvent(NotifyOrderActivity.this, countEvent);
            }
        });
        //-------- adapter -------
        listAdapter = new NotifyTitleAdapter(NotifyOrderActivity.this, R.layout.list_item_new_notify, NotifyCenterManager.getInstance().getOrderShowList(), "order");
        pullToRefreshList.setAdapter(listAdapter);

        // Only the spinner is set here; the empty layout waits for updateEmptyView.
        if (NotifyCenterManager.getInstance().getOrderShowList().size() <= 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: an adapter count of 0 shows the empty layout; a count of 2 hides it.
     */
    private void updateEmptyView() {
        if (listAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStrings(String... mStrings) {
        // The argument strings are ignored; each callback clears the spinner, closes the pull
        // header and rechecks emptiness.
        listAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
        pullToRefreshList.onRefreshComplete();

        updateEmptyView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page name differs from the header title set in onCreate; onPause ends the
        // same name.
        JAnalyticsInterface.onPageStart(this, "订单");
        // Reloads on every resume, before this activity is added as a listener on the next line.
        NotifyCenterManager.getInstance().refreshNotifyList();
        NotifyCenterManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "订单");
        // Unregistering here matches the addListener in onResume, keeping the activity registered
        // only while resumed.
        NotifyCenterManager.getInstance().removeListener(this);
    }
}
