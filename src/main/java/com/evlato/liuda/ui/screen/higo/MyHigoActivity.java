/*
 * Shows income figures above three tabbed order lists, all drawn from the MyHigoManager singleton.
 * onResume registers this activity as the manager's string listener and asks for a refresh, and
 * onPause unregisters it, so updates reach the screen only between those two calls. Switching tabs
 * sets the manager's type (1, 2 or 3), swaps in the matching OrderAdapter and refreshes again.
 * When the manager signals with the "MyHigoManager" string, onStrings redraws the list, empty
 * view, income texts, footer and pull modes from the manager's current state.
 */
package com.evlato.liuda.ui.screen.higo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.higo.MyHigoManager;
import com.evlato.liuda.control.app1.adapter.OrderAdapter;
import com.evlato.liuda.model.MyHigoOrderData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.HigoIncome;
import com.evlato.liuda.ui.customUI.layouts.ListBottomText;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class MyHigoActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;
    /**
     * Points at whichever of the three order adapters is showing; item clicks and the empty check
     * read through it, so it must change together with the list's adapter in setAdapter.
     */
    private ArrayAdapter<MyHigoOrderData> adapter;
    private OrderAdapter pendingAdapter;
    private OrderAdapter publishedAdapter;
    private OrderAdapter failedAdapter;

    private WarningLayout emptyLayout;
    private ProgressBar progressBar;
    private CustomTabbar tabbar;
    private HigoIncome incomeLayout;
    private LinearLayout footerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_higo);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("收入和订单");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        // Created before initTabs, which places it in the list header; initListView must run
        // before initAdapters and initTabs because both use listView.
        incomeLayout = new HigoIncome(this);
        initEmptyView();
        initProgressBar();
        initListView();
        initAdapters();
        initTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "收入和订单页");
        MyHigoManager.getInstance().addListener(this);
        MyHigoManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "收入和订单页");
        MyHigoManager.getInstance().removeListener(this);
    }

    private void initAdapters() {
        // Each adapter is built once over the list the manager returns here, and later updates
        // only call notifyDataSetChanged, so new rows appear only if the manager changes these
        // same list objects.
        pendingAdapter = new OrderAdapter(this, R.layout.list_item_my_higo, MyHigoManager.getInstance().getType1Items());
        publishedAdapter = new OrderAdapter(this, R.layout.list_item_my_higo, MyHigoManager.getInstance().getType2Items());
        failedAdapter = new OrderAdapter(this, R.layout.list_item_my_higo, MyHigoManager.getInstance().getType3Items());
        // Starts on the pending list, matching tab index 0 selected in initTabs.
        setAdapter(pendingAdapter);
    }

    public void setAdapter(OrderAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    private void initTabs() {
        tabbar = new CustomTabbar(this);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqD));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqD1));
        tabbar.setSelectedLineColor(getResources().getColor(R.color.wqRed));

        CustomTab tab1 = new CustomTab(this);
        tab1.setTitle("待发布");
        tabbar.addTab(tab1);
        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("已发布");
        tabbar.addTab(tab2);
        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("失败订单");
        tabbar.addTab(tab3);

        tabbar.setSelectId(0);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // Hides any empty message from the previous tab until the next manager callback
                // checks the new adapter.
                hideEmptyView();
                if (index == 0) {
                    // 待发布
                    MyHigoManager.getInstance().setType(1);
                    setAdapter(pendingAdapter);
                } else if (index == 1) {
                    // 已发布
                    MyHigoManager.getInstance().setType(2);
                    setAdapter(publishedAdapter);
                } else if (index == 2) {
                    // 失败订单
                    MyHigoManager.getInstance().setType(3);
                    setAdapter(failedAdapter);
                }
                // Runs after setType so the reload fetches the newly chosen order type.
                MyHigoManager.getInstance().refresh();
            }
        });

        // Income view and tab bar go into one header row so they scroll with the orders and are
        // never treated as items.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(incomeLayout);
        linearLayout.addView(tabbar);

        ((ListView) listView.getRefreshableView()).addHeaderView(linearLayout);
    }

    private void hideEmptyView() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        // Allows both pull-down refresh and pull-up loadMore; updateRefreshMode narrows this once
        // everything is loaded.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Header and footer rows report id -1; for ArrayAdapter rows the id equals the
                // item's index in the adapter, so the first order has id 0 even though its
                // position is shifted by the header views, which is why id rather than position
                // indexes the adapter.
                if (id < 0)
                    return;
                MyHigoOrderData order = (MyHigoOrderData) adapter.getItem((int) id);
                Intent intent = new Intent(MyHigoActivity.this, HiGoOrderDetailActivity.class);
                intent.putExtra("id", order.idstr);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyHigoManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyHigoManager.getInstance().loadMore();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

            }
        });

        ListView lv = listView.getRefreshableView();

        // The footer starts empty and hidden; updateFooter fills or clears it after each manager
        // callback.
        footerLayout = new LinearLayout(this);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        lv.addFooterView(footerLayout);
        footerLayout.setVisibility(View.GONE);
    }


    private View createFooterText() {
        ListBottomText text = new ListBottomText(this);
        text.setText("所谓生活，每个瞬间都充满选择");
        return text;
    }

    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            switch (strings[0]) {
                // Only the manager's tag is handled; any other string is ignored.
                case "MyHigoManager":
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    progressBar.setVisibility(View.INVISIBLE);
                    // Stops the spinner whichever direction started the load, since both pull
                    // actions end in this same callback.
                    listView.onRefreshComplete();
                    updateIncomeViews();
                    updateFooter();
                    updateRefreshMode();
                    break;
            }
        }
    }

    private void updateRefreshMode() {
        // Once the manager reports everything loaded, pull-up is removed so loadMore is no longer
        // triggered; a later refresh that resets this restores BOTH.
        if (MyHigoManager.getInstance().isAllLoaded()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void updateIncomeViews() {
        // The day figure is set as plain text, while month and total pass through Html.fromHtml,
        // so markup in those values is rendered.
        incomeLayout.dayText.setText("¥ " + MyHigoManager.getInstance().getIncomeDate());
        incomeLayout.monthText.setText(Html.fromHtml(" ¥ " + MyHigoManager.getInstance().getIncomeMonth()));
        incomeLayout.totalIncomeText.setText(Html.fromHtml(" ¥ " + MyHigoManager.getInstance().getIncomeTotal()));
    }

    private void updateEmptyState() {
        Log.d("MyHigoActivity", "show empty ?" + (adapter.getCount() <= 0));
        // An empty adapter shows the empty layout while the header with income and tabs stays in
        // place.
        if (adapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        showEmptyText();
    }

    private void showEmptyText() {
        emptyLayout.setText("暂无数据");
        // Clearing the text's click listener leaves the empty message with no click action.
        emptyLayout.getText().setOnClickListener(null);
    }

    private void initEmptyView() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void updateFooter() {
        // Uses the manager's count, not the adapter's: no items hides the footer, all loaded shows
        // the closing line, otherwise it stays hidden. removeAllViews runs before each add so
        // repeated callbacks never stack several footer texts.
        if (MyHigoManager.getInstance().getCount() == 0) {
            footerLayout.setVisibility(View.GONE);
            footerLayout.removeAllViews();
        } else {
            if (MyHigoManager.getInstance().isAllLoaded()) {
                footerLayout.setVisibility(View.VISIBLE);
                footerLayout.removeAllViews();
                footerLayout.addView(createFooterText());
            } else {
                footerLayout.setVisibility(View.GONE);
                footerLayout.removeAllViews();
            }
        }
    }
}
