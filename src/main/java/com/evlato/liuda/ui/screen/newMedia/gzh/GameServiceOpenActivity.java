/*
 * Lists entries from GameServiceManager in a pull-to-refresh list, with an add button that starts
 * GzhAddInfoActivity with the info flag set to false. Besides the manager's onStrings updates, the
 * screen also receives HttpManager responses tagged with requestTags. A successful "game service
 * open request" reply opens GzhActivity for the returned id. Both subscriptions are added in
 * onResume and dropped in onPause, so responses arriving while paused are not handled here.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.manager.GameServiceManager;
import com.evlato.liuda.control.app1.manager.GzhInfoManager;
import com.evlato.liuda.control.app1.manager.adapter.MediaAdapter;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class GameServiceOpenActivity extends BaseSwipeBackActivity implements ResponseListener,StringListener {
    /**
     * Tags this screen registers with HttpManager; each one must match a case label in onResponse,
     * or its responses go unhandled.
     */
    public static final String[] requestTags = {
            "game service open request"};


    private PullToRefreshListView listView;
    private MediaAdapter adapter;

    private WarningLayout emptyLayout;
    private View addButton;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_service_open);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("服务开通");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(
                this));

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
                GameServiceManager.getInstance().reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                GameServiceManager.getInstance().loadMore();
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // MediaAdapter receives the manager's getDisplayItems() list with the game-service row
        // layout; refreshList only notifies it of changes.
        adapter = new MediaAdapter(this, R.layout.list_item_game_service,
                GameServiceManager.getInstance().getDisplayItems());
        listView.setAdapter(adapter);

        //progress bar
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // The spinner stays invisible until onResume begins loading, and refreshList sets it GONE.
        progressBar.setVisibility(View.INVISIBLE);


        emptyLayout = (WarningLayout) this.findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据", "#a9a9a9"));

        //add button
        addButton = this.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("GameServiceOpenActivity","click btn add....");
                // The shared GzhInfoManager state is cleared and the flag set false before opening
                // the form, as the non-guide path on the account introduction screen also does.
                GzhInfoManager.getInstance().clearInfo();
                GzhInfoManager.getInstance().setFlag(false);
                Intent intent = new Intent(GameServiceOpenActivity.this,
                        GzhAddInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both listeners are attached before reload so that neither a manager update nor an HTTP
        // response triggered afterwards is missed.
        GameServiceManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(requestTags, this);
        GameServiceManager.getInstance().reload();

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removal mirrors onResume for both the manager and HttpManager, using the same tag array.
        GameServiceManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    public void onStrings(String... strings) {
        // Only the first argument is checked: "GameServiceManager" refreshes the list, anything
        // else or an empty call is ignored.
        if (strings.length > 0) {
            switch (strings[0]) {
                case "GameServiceManager":
                    refreshList();
                    break;
            }
        }
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();

        listView.onRefreshComplete();

        progressBar.setVisibility(View.GONE);
        // The empty notice appears only when the adapter reports no rows, otherwise it is hidden.
        if (adapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(String method, String result) {
        // The method string is the request tag; only the one tag in requestTags is handled, and
        // other tags are ignored.
        switch (method) {
            case "game service open request":
                parseOpenResult(result);
                break;
        }
    }
    /**
     * The body is parsed only when RespErrorManager.handleError returns false. A status of exactly
     * "success" opens GzhActivity with the id taken through JsonUtils. Any other status does
     * nothing, and a missing status key or non-JSON body throws into the catch, which ends the
     * method without navigating.
     */
    private void parseOpenResult(String result){
        if(!RespErrorManager.handleError(result)) {
            try{
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                if(status.equals("success")){
                    String id = JsonUtils.getString(json,"id");

                    Intent intent = new Intent(GameServiceOpenActivity.this,GzhActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }catch (Exception e){

            }
        }
    }
}
