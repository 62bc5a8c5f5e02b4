/*
 * Shows a person's income records on two tabs, unsettled and settled, using the shared
 * WTaskIncomeManager singleton. onCreate registers this activity as the manager's listener and
 * applies the platid extra as the manager's filter. It then builds one adapter from the manager's
 * unpaid list and one from its paid list, selects income type 0 and starts a refresh. A tab
 * change, from either the TabHost or the CustomTabbar, sets the income type, attaches the matching
 * adapter and refreshes again, while pull down refreshes and pull up loads more. Each onStrings
 * callback redraws the current adapter, hides the spinner, ends the pull gesture and toggles the
 * empty warning.
 */
package com.evlato.liuda.ui.screen.wTask;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.wtask.WTaskIncomeManager;
import com.evlato.liuda.control.app1.wtask.adapters.WTaskIncomeAdapter;
import com.evlato.liuda.model.wTask.WTaskIncomeData;
import com.evlato.liuda.ui.buttons.WtaskAccountButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WtaskAccountButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WTaskIncomeActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;
    /**
     * adapter is whichever list is currently attached; the other two are created once in onCreate
     * and reused on every tab switch, so each tab keeps its rows between switches.
     */
    private WTaskIncomeAdapter adapter, unsettledAdapter, settledAdapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    private String platId = "";


    /**
     * onStrings, updateEmptyState and the item click handler all read the adapter field, so every
     * adapter switch must go through here to keep the field and the visible list in step. It needs
     * listView to be assigned first, or the call throws a NullPointerException.
     */
    public void setAdapter(WTaskIncomeAdapter adapter) {
        this.adapter = adapter;

        this.listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtask_income);

        // This is null when the extra is absent, which replaces the empty-string default. The
        // value becomes the manager's filter and is forwarded to the detail screen.
        platId = getIntent().getStringExtra("platid");

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.wtask_income_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        WtaskAccountButton accountBtn = WtaskAccountButtonFactory.getInstance().createWtaskAccountButton(this);
        accountBtn.setLabel("切换账号");
        header.addRight(accountBtn);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setVisibility(View.INVISIBLE);

        final TabHost tabHost = (TabHost) findViewById(R.id.tabOrder);
        tabHost.setup();

        // The tag and indicator text are the same literals that onTabChanged compares against, so
        // renaming one tab means changing both places.
        tabHost.addTab(tabHost.newTabSpec("未结算").setIndicator("未结算").setContent(R.id.view1));
        tabHost.addTab(tabHost.newTabSpec("已结算").setIndicator("已结算").setContent(R.id.view2));
        // The change listener is attached only after this call, so selecting tab 0 here triggers
        // no setAdapter or refresh while listView and the adapters are still null.
        tabHost.setCurrentTab(0);
        highlightSelectedTab(tabHost); // 选中红色
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {//选项卡切换监听

            @Override
            public void onTabChanged(String arg0) {
                highlightSelectedTab(tabHost); //选中红色

                Log.d("WTaskIncomeActivity", "tab click : " + arg0);
                if (arg0.equals("未结算")) {
                    WTaskIncomeManager.getInstance().setIncomeType(0);
                    setAdapter(unsettledAdapter);
                } else if (arg0.equals("已结算")) {
                    WTaskIncomeManager.getInstance().setIncomeType(1);
                    setAdapter(settledAdapter);
                }
                // The refresh runs after the swap. The spinner appears only if the newly attached
                // adapter has no rows, so cached rows from an earlier visit stay visible while
                // reloading.
                WTaskIncomeManager.getInstance().refresh();
                if (adapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });


        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskIncomeManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskIncomeManager.getInstance().loadMore();
            }

        });

        // BOTH enables pull down (refresh) and pull up (loadMore) on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                VdsAgent.onItemClick(this, arg0, view, position, id);

                // The row is looked up through the adapter field, so it comes from whichever tab
                // is attached. Only rows of type 1 open the detail screen, which receives this
                // screen's platid and the row's date.
                WTaskIncomeData data = (WTaskIncomeData) adapter.getItem((int) id);
                Log.d("WTaskIncomeActivity", "id:  " + id + "position : " + position + " click item 's getId : " + data.getId() + "    get pay:" + data.getPay() + "get realpay:" + data.getRealPay());
               if (data.getType() == 1) {
                    Intent detail = new Intent(WTaskIncomeActivity.this, WTaskIncomeDetailActivity.class);
                    detail.putExtra("platid", platId);
                    detail.putExtra("date", data.getDate());
                    startActivity(detail);
                }
            }
        });


        WTaskIncomeManager.getInstance().addListener(this);
        // The filter is set before the adapters read the manager's lists and before the first
        // refresh.
        WTaskIncomeManager.getInstance().setFilter(platId);
        // onStrings only calls notifyDataSetChanged, so new rows appear only if the manager fills
        // these same list objects returned by getUnpaid and getPaid.
        unsettledAdapter = new WTaskIncomeAdapter(this, R.layout.list_item_wtask_income, WTaskIncomeManager.getInstance().getUnpaid());
        settledAdapter = new WTaskIncomeAdapter(this, R.layout.list_item_wtask_income, WTaskIncomeManager.getInstance().getPaid());
        setAdapter(unsettledAdapter);


        this.listView.setAdapter(adapter);

        // The spinner stays visible until the first onStrings callback hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Type 0 matches the initially selected index 0 of both tab controls and the unsettled
        // adapter attached above.
        WTaskIncomeManager.getInstance().setIncomeType(0);// 未收到
        WTaskIncomeManager.getInstance().refresh();

        // This is a second tab control whose indices 0 and 1 map to the same income types and
        // adapters as the TabHost tags.
        final CustomTabbar tabbar = (CustomTabbar) findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqBlack));


        CustomTab ctab1 = new CustomTab(WTaskIncomeActivity.this);
        ctab1.setTitle("未结算");

        tabbar.addTab(ctab1);


        CustomTab ctab2 = new CustomTab(WTaskIncomeActivity.this);
        ctab2.setTitle("已结算");

        tabbar.addTab(ctab2);

        tabbar.setSelectId(0);

        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {

            @Override
            public void onTabChanged(int id) {
                // tabbar.getId() is the view's id, not the selected index; the index is the id
                // parameter logged below.
                Log.d("WTaskIncomeActivity", "custom tabbar selected id:" + tabbar.getId());


                Log.d("WTaskIncomeActivity", "tab click : " + id);
                if (id == 0) {
                    WTaskIncomeManager.getInstance().setIncomeType(0);
                    setAdapter(unsettledAdapter);
                } else if (id == 1) {
                    WTaskIncomeManager.getInstance().setIncomeType(1);
                    setAdapter(settledAdapter);
                }
                WTaskIncomeManager.getInstance().refresh();
                if (adapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // This runs right after the swap, so the warning reflects the newly attached
                // adapter before the refresh result arrives.
                updateEmptyState();
            }
        });


    }

    /**
     * Back finishes the activity. The method returns false for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
            }
            break;
        }
        return false;
    }


    /**
     * Pause and resume are forwarded to the Umeng analytics and JPush SDKs so they can track the
     * screen's visible periods.
     */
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


    /**
     * A multiply colour filter is applied to the current tab's background. Every other tab has its
     * filter cleared, its title set to the unselected colour and its icon marked unselected. Each
     * indicator must contain android.R.id.title and android.R.id.icon views, or tv or iv is null
     * and this throws.
     */
    private void highlightSelectedTab(TabHost tabHost)   //tab选中变色
    {
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).getBackground().setColorFilter(0xFFFF3E59, PorterDuff.Mode.MULTIPLY);//选中后红色
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            Log.d("WTaskIncomeActivity", "tab is :" + tabHost.getTabWidget().getChildAt(i).toString());
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
            if (tabHost.getCurrentTab() == i)//选中
            {
                tv.setTextColor(this.getResources().getColor(R.color.wqRed));//选中后红色
                iv.setVisibility(View.VISIBLE);
                iv.setSelected(true);//选中显示
            } else//不选中
            {
                tv.setTextColor(this.getResources().getColor(R.color.wqBlack));
                iv.setVisibility(View.VISIBLE);
                iv.setSelected(false);//不选中
                tabHost.getTabWidget().getChildAt(i).getBackground().clearColorFilter();
            }
        }
    }

    /**
     * The listener is removed before the fields are nulled, so onStrings, which dereferences
     * adapter, progressBar and listView, is no longer called from the manager once they are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        WTaskIncomeManager.getInstance().removeListener(this);

        listView = null;
        progressBar = null;
        adapter = null;
        Log.d("WTaskIncomeActivity", "WTaskIncome list on destroy....");

    }

    /**
     * The string arguments are ignored; the callback only signals that the manager's data changed.
     */
    @Override
    public void onStrings(String... arg0) {
        Log.d("WTaskIncomeActivity", "update..........");
        adapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.INVISIBLE);
        this.listView.onRefreshComplete();

        updateEmptyState();
    }

    /**
     * Count 0 shows the warning; any row hides it. The check runs against the adapter currently
     * attached.
     */
    private void updateEmptyState() {
        if (adapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }
}
