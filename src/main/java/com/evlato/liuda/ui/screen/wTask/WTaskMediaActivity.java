/*
 * Lists media entries for the account given by the platid extra, using the shared
 * WTaskMediaManager singleton. onCreate passes platid to the manager as its keyword, registers
 * this activity as the listener and builds an adapter from the manager's media list. It then
 * starts the first fetch with loadMore rather than refresh. Pull gestures call refresh or
 * loadMore, and each onStrings callback redraws the list, hides the spinner and ends the pull
 * gesture. The listener is removed in onDestroy.
 */
package com.evlato.liuda.ui.screen.wTask;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.evlato.liuda.control.app1.wtask.WTaskMediaManager;
import com.evlato.liuda.control.app1.wtask.adapters.WTaskMedaAdapter;
import com.evlato.liuda.model.wTask.WTaskMedaData;
import com.evlato.liuda.ui.buttons.WtaskAccountButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WtaskAccountButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WTaskMediaActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;
    private WTaskMedaAdapter adapter;
    private ProgressBar progressBar;

    /**
     * This has no default, so it stays null when the intent carries no platid extra.
     */
    private String platId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtask_media);

        Intent intent = getIntent();
         platId = intent.getStringExtra("platid");

        // The keyword is set before the listener is registered and before the first load below, so
        // that load already uses it.
        WTaskMediaManager.getInstance().setKeyword(platId);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.wtask_media_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);
        WtaskAccountButton accountBtn = WtaskAccountButtonFactory.getInstance().createWtaskAccountButton(this);
        accountBtn.setLabel("切换账号");
        header.addRight(accountBtn);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskMediaManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskMediaManager.getInstance().loadMore();
            }

        });

        // BOTH enables pull down (refresh) and pull up (loadMore) on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                VdsAgent.onItemClick(this, arg0, view, position, id);

                // Tapping a row only logs the nick; no screen is opened.
                WTaskMedaData data = (WTaskMedaData)adapter.getItem((int) id);
                Log.d("WTaskMediaActivity", "id:  "+id+"position : "+position+" click item 's name : " + data.getNick());

            }
        });


        WTaskMediaManager.getInstance().addListener(this);
        // Rows use the image, nick and description layout. onStrings only notifies the adapter, so
        // rows appear only if the manager fills the same list object that getMedia returns here.
        adapter = new WTaskMedaAdapter(this, R.layout.layout_image_nick_des, WTaskMediaManager.getInstance().getMedia());
        this.listView.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        // The first fetch is loadMore, not refresh as on the income screens. The spinner stays up
        // until onStrings hides it.
        WTaskMediaManager.getInstance().loadMore();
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
     * Pause and resume are forwarded to the Umeng analytics and JPush SDKs.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed before the fields are nulled, because onStrings dereferences all
        // three.
        WTaskMediaManager.getInstance().removeListener(this);

        listView = null;
        progressBar = null;
        adapter = null;
        Log.d("WTaskMediaActivity", "MyTaskActivity on destroy....");
    }

    @Override
    public void onStrings(String... arg0) {
        adapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.INVISIBLE);
        this.listView.onRefreshComplete();
    }
}
