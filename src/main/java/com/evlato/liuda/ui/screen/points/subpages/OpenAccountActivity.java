/*
 * Lists the media accounts held by MySendJoinManager2 so the user can pick one; a tap passes the
 * account to OpenAccountManager and asks it for that account's status. The list is refreshed each
 * time the screen resumes and on pull-down, and extended on pull-up. MySendJoinManager2 reports
 * back through onStrings, which redraws the list, toggles the empty view and stops the spinner.
 * That callback is registered in onResume and removed in onPause. The add button in the empty view
 * opens IntroduceWeiboActivity.
 */
package com.evlato.liuda.ui.screen.points.subpages;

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
import com.evlato.liuda.control.app1.points.MySendJoinManager2;
import com.evlato.liuda.control.app1.points.OpenAccountManager;
import com.evlato.liuda.control.app1.points.adapter.MediaSelectAdapter;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;
import com.umeng.analytics.MobclickAgent;

public class OpenAccountActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {

    public static final String[] REQUEST_KEYS = new String[]{
    };

    private PullToRefreshListView listView;
    private MediaSelectAdapter adapter;
    private View emptyView;
    private View addButton;
    private ProgressBar progressBar;

    /**
     * Last tapped account, the same object handed to OpenAccountManager.
     */
    private MediaData selectedMedia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_account);

        final NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("选择申请开通原创的账号");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
        // setupListView must run before setupAdapter, which calls setAdapter on the list view, and
        // setupProgressBar must run before onResume, which shows the bar.
        setupListView();
        setupAdapter();
        setupAddButton();
        setupProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("选择申请开通原创的账号");
        MobclickAgent.onResume(this);
        MySendJoinManager2.getInstance().addCallback(this);
        // The bar stays visible until onStrings reports the refreshed list.
        progressBar.setVisibility(View.VISIBLE);
        MySendJoinManager2.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("选择申请开通原创的账号");
        MobclickAgent.onPause(this);
        MySendJoinManager2.getInstance().removeCallback(this);
    }

    private void setupAdapter() {
        // The adapter wraps the list returned by getMediaList(), and onStrings only calls
        // notifyDataSetChanged, so new rows appear only if that same list object is updated.
        adapter = new MediaSelectAdapter(this, R.layout.layout_item_select_weibo, MySendJoinManager2.getInstance().getMediaList());
        listView.setAdapter(adapter);
    }

    private void setupProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setupListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // The row id l, cast to int, is used as the index into the adapter, so this relies
                // on the adapter's ids being item indexes rather than on the list position i.
                final MediaData item = (MediaData) adapter.getItem((int) l);
                selectedMedia = item;
                OpenAccountManager.getInstance().setMedia(selectedMedia);
                OpenAccountManager.getInstance().requestStatus();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MySendJoinManager2.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MySendJoinManager2.getInstance().loadMore();
            }
        });
    }

    private void setupAddButton() {
        emptyView = (View) findViewById(R.id.empty);
        emptyView.setVisibility(View.INVISIBLE);
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                final Intent intent = new Intent(OpenAccountActivity.this, IntroduceWeiboActivity.class);
                OpenAccountActivity.this.startActivity(intent);
            }
        });
    }

    private void updateEmptyState() {
        Log.d("OpenAccountActivity", "show empty ?" + (adapter.getCount() <= 0));
        // The empty view, with its add button, shows only when the adapter holds no rows.
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        onEmptyStateUpdated();
    }

    private void onEmptyStateUpdated() {

    }

    @Override
    public void onStrings(String... nums) {
        // Callback from MySendJoinManager2; onRefreshComplete ends the pull spinner whichever
        // gesture started the load, and the progress bar shown in onResume is hidden here.
        adapter.notifyDataSetChanged();
        updateEmptyState();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
        if (MySendJoinManager2.getInstance().getMediaList().size() == 1) {

        }
    }

    @Override
    public void onResponse(String key, String value) {
        switch (key) {
            default:
                break;
        }
    }

}
