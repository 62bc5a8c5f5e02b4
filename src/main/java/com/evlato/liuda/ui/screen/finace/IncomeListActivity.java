/*
 * Shows the income list as expandable rows keyed by date, backed by IncomeListManager's display
 * list. Tapping a row flips its open state and asks the manager for that date's income when the
 * row opens. The manager reports back with "income list req" or "someday income list req". Both
 * redraw the list, hide the spinner and end the pull, and every message then re-checks whether the
 * empty warning should show. The listener is added in onCreate and removed in onDestroy, so it
 * stays active while the screen is paused.
 */
package com.evlato.liuda.ui.screen.finace;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.finance.IncomeListManager;
import com.evlato.liuda.control.app1.income.adapter.IncomeListAdapter;
import com.evlato.liuda.model.finance.IncomeData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.AddAccountNumActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入明细
 */
public class IncomeListActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;
    private ProgressBar progressBar;
    private IncomeListAdapter adapter;
    private WarningLayout emptyLayout;
    private ImageView bottomImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_list);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.income_list_title);

        BackButton button = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftButtons = new ArrayList<>();
        leftButtons.add(button);
        header.setLeftItems(leftButtons);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setText("您暂时还没有收入哦");

        bottomImage = (ImageView) findViewById(R.id.bottom);
        bottomImage.setVisibility(View.INVISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                IncomeListManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                IncomeListManager.getInstance().loadMore();
            }
        });
        // BOTH lets the list be pulled at either end: down calls refresh and up calls loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // The row is taken by id, not position. It is stored as selectedIncome before the
                // toggle.
                IncomeData data = (IncomeData) adapter.getItem((int) id);
                IncomeListManager.getInstance().selectedIncome = data;
                Log.d("IncomeListActivity", "id:  " + id + "position : " + position + " click item 's getId : " + data.date + "    getAuditstatus:" + data.income);

                // The new state is computed from the tapped row before resetExpansion runs and
                // written back after it, so the row ends as the inverse of how it started.
                // Example: an open row that is tapped gives expand = false and ends closed with no
                // request; a closed row gives true, ends open and requests its date.
                boolean expand = !data.isExpand;
                IncomeListManager.getInstance().resetExpansion();
                data.isExpand = expand;
                if (data.isExpand) {
                    IncomeListManager.getInstance().requestSomedayIncome(data.date);
                }
                // Redraws now to show the toggle, before any answer to the request.
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new IncomeListAdapter(this, R.layout.list_item_income, IncomeListManager.getInstance().getDisplayList());
        listView.setAdapter(adapter);

        // The spinner stays until onStrings sees one of the two list tags.
        progressBar.setVisibility(View.VISIBLE);
        IncomeListManager.getInstance().addListener(this);
        IncomeListManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "收入查询");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "收入查询");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first, so the manager stops calling onStrings, which uses the fields nulled
        // below.
        IncomeListManager.getInstance().removeListener(this);

        listView = null;
        progressBar = null;
        adapter = null;
        Log.d("IncomeListActivity", "income list on destroy....");
    }

    @Override
    public void onStrings(String... strings) {
        // Needs at least one string. Other tags skip the redraw but still reach updateEmptyState.
        if (strings[0].equals("income list req")) {
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        } else if (strings[0].equals("someday income list req")) {
            Log.d("IncomeListActivity", "sub list change....");
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        }

        updateEmptyState();
    }

    private void updateEmptyState() {
        // Zero rows show the warning layout; any row hides it.
        if (adapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
        }

        // Runs after the branch, so bottomImage always ends GONE whatever the count.
        bottomImage.setVisibility(View.GONE);
    }

    public void onClickBottom(View view) {
        Intent intent = new Intent(this, AddAccountNumActivity.class);
        startActivity(intent);
    }
}
