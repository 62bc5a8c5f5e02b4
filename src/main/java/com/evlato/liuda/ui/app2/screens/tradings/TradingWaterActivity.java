/*
 * Lists trading records, with five filter tabs, pull-to-refresh paging and an empty-state view.
 * The data is held by the TradingWaterManager singleton, and the adapter is built on the list it
 * returns. Tab changes set the manager's type and reload the first page. Pulling down reloads and
 * pulling up loads the next page. The manager reports back through onStrings with the tag
 * "TradingWaterMananger", and that triggers refreshViews. The activity registers with the manager
 * in onResume, which also reloads the first page and shows progress, and unregisters in onPause.
 * Tapping a row opens TradingDetailActivity for that record.
 */
package com.evlato.liuda.ui.app2.screens.tradings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app2.trading.adapter.TradingWaterAdapter;
import com.evlato.liuda.control.app2.trading.TradingWaterManager;
import com.evlato.liuda.model.app2.tradings.TradingWaterData;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.utils.StringTools;

public class TradingWaterActivity extends AppCompatActivity implements StringListener {

    private BackButton backButton;
    private CustomTabbar tabbar;
    private PullToRefreshListView listView;
    private TradingWaterAdapter adapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must precede setContentView, hence this block comes before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_trading_water);

        Header header = (Header)this.findViewById(R.id.header);
        header.setTitle("交易流水");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        tabbar = (CustomTabbar)this.findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(this.getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(this.getResources().getColor(R.color.tab_unselected));

        // Ids 0 to 4 follow the order the tabs are added; onTabChanged hands its index straight to
        // setType as the filter.
        CustomTab tab = new CustomTab(this);
        tab.setTitle("全部");
        tab.setId(0);
        tabbar.addTab(tab);

        tab = new CustomTab(this);
        tab.setTitle("收入");
        tab.setId(1);
        tabbar.addTab(tab);

        tab = new CustomTab(this);
        tab.setTitle("支出");
        tab.setId(2);
        tabbar.addTab(tab);

        tab = new CustomTab(this);
        tab.setTitle("冻结");
        tab.setId(3);
        tabbar.addTab(tab);

        tab = new CustomTab(this);
        tab.setTitle("解冻");
        tab.setId(4);
        tabbar.addTab(tab);

        // Tab 0 and manager type 0 are set together to keep the UI and the singleton in step,
        // since the manager would otherwise keep a type chosen on an earlier visit.
        tabbar.setSelectId(0);
        TradingWaterManager.getInstance().setType(0);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // The type is set before the reload so the first page is fetched for the new
                // filter.
                TradingWaterManager.getInstance().setType(index);
                TradingWaterManager.getInstance().reloadFirstPage();
            }
        });

        listView = (PullToRefreshListView)this.findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Indexes the adapter with the row id cast to int, not with position; this relies
                // on the adapter's item id being the record's index.
                TradingWaterData data = (TradingWaterData) adapter.getItem((int)id);
                Intent intent = new Intent(TradingWaterActivity.this,TradingDetailActivity.class);
                // TradingDetailActivity reads this record back with getParcelableExtra("data").
                intent.putExtra("data",data);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                TradingWaterManager.getInstance().reloadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                TradingWaterManager.getInstance().loadNextPage();
            }
        });

        // BOTH enables pulling in each direction, so both refresh callbacks above can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        // refreshViews only calls notifyDataSetChanged, so new rows appear only if the manager
        // updates this same list.
        adapter = new TradingWaterAdapter(this,R.layout.list_item_trading_water, TradingWaterManager.getInstance().getTradingWaters());
        listView.setAdapter(adapter);

        progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        // Kept hidden until onResume starts a load, then hidden again in refreshViews.
        progressBar.setVisibility(View.INVISIBLE);


        emptyLayout = (WarningLayout)this.findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.icon_case_empty);
        // Shown only when refreshViews finds the adapter empty; the placeholder text carries grey
        // colour markup.
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据","#a9a9a9"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        TradingWaterManager.getInstance().addListener(this);
        // Every resume refetches page one with the current type, so returning from the detail
        // screen reloads the list.
        TradingWaterManager.getInstance().reloadFirstPage();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering stops the manager from refreshing views while the activity is not in
        // front.
        TradingWaterManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... params) {
        // Only the first parameter is read, as a tag; calls with no parameters are ignored. The
        // tag must match the manager's spelling exactly, "Mananger" included.
        if (params.length > 0) {
            String tag = params[0];
            switch (tag){
                case "TradingWaterMananger":
                    refreshViews();
                    break;
            }
        }
    }

    /**
     * Rebinds the rows, ends any pull indicator, hides progress, and shows the empty layout only
     * when the adapter has no rows.
     */
    private void refreshViews() {
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (adapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
