/*
 * Lists game-promotion data for one group in a pull-to-refresh list backed by the GameDatasManager
 * singleton. The group id from the intent is stored in the manager in onCreate. onResume
 * subscribes and triggers a reload, and the manager's "GameDatasManager" notification makes
 * refreshList redraw the rows, stop the refresh animation and toggle the empty notice. onPause
 * unsubscribes.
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
import com.evlato.liuda.control.app1.manager.GameDatasManager;
import com.evlato.liuda.control.app1.manager.adapter.GameUserAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;

public class GameDatasActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;
    private GameUserAdapter adapter;

    private WarningLayout emptyLayout;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_datas);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("游戏推广数据");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(
                this));

        //list
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        // Item clicks are only reported to the GrowingIO agent; no screen opens from a row.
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
                GameDatasManager.getInstance().reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                GameDatasManager.getInstance().loadMore();
            }
        });
        // Pull-down and pull-up are both enabled, mapping to reload and loadMore on the manager.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter is bound once to the manager's getDisplayItems() list; later changes appear
        // only through notifyDataSetChanged in refreshList.
        adapter = new GameUserAdapter(this, R.layout.list_item_game_data,
                GameDatasManager.getInstance().getDisplayItems());
        listView.setAdapter(adapter);

        //progress bar
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // The spinner is invisible until onResume starts a reload and GONE after the first update.
        progressBar.setVisibility(View.INVISIBLE);


        emptyLayout = (WarningLayout) this.findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据", "#a9a9a9"));

        // A missing extra gives a null group id, which is handed to the manager unchanged before
        // the first reload.
        String id = getIntent().getStringExtra("id");
        GameDatasManager.getInstance().setGroupId(id);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is registered ahead of reload so the reload's notification is not missed,
        // and it is paired with removal in onPause.
        GameDatasManager.getInstance().addListener(this);
        GameDatasManager.getInstance().reload();

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        GameDatasManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... strings) {
        // The name in the first argument selects the action; only "GameDatasManager" triggers a
        // refresh, and an empty argument list is ignored.
        if (strings.length > 0) {
            switch (strings[0]) {
                case "GameDatasManager":
                    refreshList();
                    break;
            }
        }
    }

    /**
     * onRefreshComplete runs even when no pull gesture is active, for example after the reload
     * started by onResume. The empty notice is shown exactly when the adapter has no rows.
     */
    private void refreshList() {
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
