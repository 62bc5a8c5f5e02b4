/*
 * Shows the data for one game detail record: summary fields in a header view above a
 * pull-to-refresh list, all read from the GameDetailManager singleton. onCreate builds the views
 * and passes the intent's id to the manager. onResume registers for callbacks and reloads. The
 * manager answers through onStrings, which fills the header and refreshes the list, and onPause
 * unregisters. Pulling down reloads and pulling up loads more.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.manager.GameDetailManager;
import com.evlato.liuda.control.app1.manager.adapter.GameItemAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.GameDataTop;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;

public class GameDataDetailActivity extends BaseSwipeBackActivity implements StringListener {
    private GameDataTop topView;

    private PullToRefreshListView listView;
    private GameItemAdapter adapter;

    private WarningLayout emptyLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_data_detail);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("数据详情");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(
                this));

        // topView is built in code and becomes a list header further down, so the summary scrolls
        // together with the rows.
        topView = new GameDataTop(this);

        //list
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                GameDetailManager.getInstance().reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                GameDetailManager.getInstance().loadMore();
            }
        });
        // BOTH enables both gestures wired above: pulling down calls reload and pulling up calls
        // loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter is given the manager's getDetailItems() list once. refreshList never passes
        // it new data and only calls notifyDataSetChanged, so the rows shown come from this list.
        adapter = new GameItemAdapter(this, R.layout.list_item_game_data_detail,
                GameDetailManager.getInstance().getDetailItems());
        listView.setAdapter(adapter);

        ((ListView) listView.getRefreshableView()).addHeaderView(topView);

        //progress bar
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // The spinner starts hidden, becomes visible in onResume while loading, and is set GONE in
        // refreshList once data arrives.
        progressBar.setVisibility(View.INVISIBLE);


        emptyLayout = (WarningLayout) this.findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据", "#a9a9a9"));

        // The id is passed as is, and it is null when the extra is missing. It is set here in
        // onCreate, so it is in place before the reload in onResume.
        String id = getIntent().getStringExtra("id");
        GameDetailManager.getInstance().setDetailId(id);

    }

    /**
     * The listener is added before reload, so a notification raised by this reload reaches the
     * screen. Each resume adds one registration, which onPause removes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GameDetailManager.getInstance().addListener(this);
        GameDetailManager.getInstance().reload();

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Unregistering stops the manager from calling back into this activity while it is paused.
        super.onPause();
        GameDetailManager.getInstance().removeListener(this);
    }

    /**
     * Only the first string is examined: "GameDetailManager" updates both the header and the list,
     * other values are ignored, and an empty call does nothing.
     */
    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            switch (strings[0]) {
                case "GameDetailManager":
                    bindTopView();
                    refreshList();
                    break;
            }
        }
    }

    private void bindTopView() {
        // The header shows the manager's current top key as the uv field, plus its platform, name
        // and time.
        topView.setUv(GameDetailManager.getInstance().getTopKey());
        topView.setPlat(GameDetailManager.getInstance().getPlat());
        topView.setName(GameDetailManager.getInstance().getName());
        topView.setTime(GameDetailManager.getInstance().getTime());
    }

    private void refreshList(){
        adapter.notifyDataSetChanged();

        // This ends any pull-to-refresh animation; it is called after every manager update,
        // including reloads started by onResume.
        listView.onRefreshComplete();

        progressBar.setVisibility(View.GONE);
        // isEmpty checks only the item adapter, so the header view does not count. With zero rows
        // the "暂无数据" notice shows beneath the summary.
        if (adapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }
}
