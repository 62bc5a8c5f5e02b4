/*
 * Lists the income items behind one row of the income screen, using the shared
 * WTaskIncomeDetailManager singleton. onCreate reads the platid and date extras and registers this
 * activity as the listener. It hands both values to the manager, builds an adapter from the
 * manager's item list, shows the spinner and calls refresh. Pull down refreshes and pull up loads
 * more, and each onStrings callback redraws the list, hides the spinner and ends the pull gesture.
 * This screen has no empty-state view.
 */
package com.evlato.liuda.ui.screen.wTask;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.wtask.WTaskIncomeDetailManager;
import com.evlato.liuda.control.app1.wtask.adapters.WTaskIncomeItemAdapter;
import com.evlato.liuda.model.wTask.WTaskIncomeData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WTaskIncomeDetailActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;
    private WTaskIncomeItemAdapter adapter;
    private ProgressBar progressBar;

    private String platId = "";
    /**
     * Both values come from the intent extras and are null if the caller omitted them.
     */
    private String date = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtask_income_detail);

        Intent intent = getIntent();
        platId = intent.getStringExtra("platid");
        date = intent.getStringExtra("date");

        Header header = (Header) findViewById(R.id.header);
        // The title is a literal string here rather than a resource id.
        header.setTitle("微任务收入明细");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskIncomeDetailManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskIncomeDetailManager.getInstance().loadMore();
            }

        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                VdsAgent.onItemClick(this, arg0, view, position, id);

                // Tapping a row only logs it; no screen is opened.
                WTaskIncomeData data = (WTaskIncomeData) adapter.getItem((int) id);
                Log.d("WTaskIncomeDetail", "id:  " + id + "position : " + position + " click item 's getId : " + data.getId() + "    get pay:" + data.getPay() + "get realpay:" + data.getRealPay());

            }
        });


        WTaskIncomeDetailManager.getInstance().addListener(this);
        // The platid extra goes to setStartDate and the date extra to setEndDate. Both are set
        // before the adapter is built and before the refresh at the end of onCreate.
        WTaskIncomeDetailManager.getInstance().setStartDate(platId);
        WTaskIncomeDetailManager.getInstance().setEndDate(date);
        // onStrings only calls notifyDataSetChanged, so rows appear only if the manager fills the
        // same list object that getItems returns here.
        adapter = new WTaskIncomeItemAdapter(this, R.layout.list_item_wtask_income, WTaskIncomeDetailManager.getInstance().getItems());
        this.listView.setAdapter(adapter);

        // The spinner stays visible until the first onStrings callback.
        progressBar.setVisibility(View.VISIBLE);
        WTaskIncomeDetailManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed before the fields are nulled, because onStrings dereferences
        // adapter, progressBar and listView.
        WTaskIncomeDetailManager.getInstance().removeListener(this);

        listView = null;
        progressBar = null;
        adapter = null;

        Log.d("WTaskIncomeDetail", "WTaskIncomedetail list on destroy....");
    }

    @Override
    public void onStrings(String... arg0) {
        Log.d("WTaskIncomeDetail", "update..........");
        adapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.INVISIBLE);
        this.listView.onRefreshComplete();
    }

}
