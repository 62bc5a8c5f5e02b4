/*
 * Lists income detail rows for one source and date passed in the intent, with the list from
 * IncomeDetailManager's getList() as the adapter's data. onCreate writes the query fields into the
 * manager and clears it before it builds the adapter and calls refresh, so the request uses this
 * intent's values. Pull down refreshes and pull up loads more. Every manager notification reaches
 * onStrings, which redraws the list and ends the spinner and pull state. The listener lives from
 * onCreate to onDestroy, so updates arrive while the screen is paused too.
 */
package com.evlato.liuda.ui.screen.finace;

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
import com.evlato.liuda.control.app1.finance.IncomeDetailManager;
import com.evlato.liuda.control.app1.income.adapter.IncomeDetailAdapter;
import com.evlato.liuda.model.finance.IncomeDetailData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;
    private ProgressBar progressBar;
    private IncomeDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);

        // A missing source extra gives 0; a missing date gives null, which is stored as it is.
        IncomeDetailManager.getInstance().queryType = getIntent().getIntExtra("source", 0);
        IncomeDetailManager.getInstance().queryId = getIntent().getStringExtra("date");

        IncomeDetailManager.getInstance().clear();
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.income_detail_title);

        BackButton button = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftButtons = new ArrayList<>();
        leftButtons.add(button);
        header.setLeftItems(leftButtons);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                IncomeDetailManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                IncomeDetailManager.getInstance().loadMore();
            }
        });
        // BOTH lets the list be pulled at either end: down calls refresh and up calls loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // The row is looked up by id, not position. The click only logs the row's paydate
                // and income.
                IncomeDetailData data = (IncomeDetailData) adapter.getItem((int) id);
                Log.d("IncomeDetailActivity", "id:  " + id + "position : " + position + " click item 's getId : " + data.paydate + "    getAuditstatus:" + data.income);
            }
        });

        adapter = new IncomeDetailAdapter(this, R.layout.list_item_income_detail, IncomeDetailManager.getInstance().getList());
        listView.setAdapter(adapter);

        // The spinner stays until the first onStrings call hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The listener is added before refresh, so the first result reaches onStrings.
        IncomeDetailManager.getInstance().addListener(this);
        IncomeDetailManager.getInstance().refresh();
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
        // Unregistered first, so the manager stops calling onStrings, which uses the fields nulled
        // below.
        IncomeDetailManager.getInstance().removeListener(this);

        listView = null;
        progressBar = null;
        adapter = null;
        Log.d("IncomeDetailActivity", "income list on destroy....");
    }

    @Override
    public void onStrings(String... strings) {
        // The arguments are ignored: any notification redraws from the adapter's list, hides the
        // spinner and closes an open pull.
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
    }
}
