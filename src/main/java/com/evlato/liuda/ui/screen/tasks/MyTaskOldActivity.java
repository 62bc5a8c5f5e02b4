/*
 * Lists past orders in a pull-to-refresh list backed by the display list of the MyTaskOldManager
 * singleton. Pulling down calls refresh and pulling up calls loadNextPage. The manager answers
 * through onStrings, which refreshes the adapter, ends the refresh animation and toggles the
 * empty-state warning. Tapping a row opens MyTaskOldDetailActivity with the row id, which that
 * screen uses as an index into the same display list. An OK result from it triggers another page
 * load.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.content.Intent;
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
import com.evlato.liuda.control.app1.task.MyTaskOldManager;
import com.evlato.liuda.control.app1.task.adapter.MyTaskOldAdapter;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyTaskOldActivity extends BaseActivity implements StringListener {
    private WarningLayout emptyLayout;
    private ProgressBar progressBar;

    private PullToRefreshListView taskListView;
    private MyTaskOldAdapter taskAdapter;
    
    /**
     * Shows the warning when the adapter has no rows; with a count of 0 it becomes VISIBLE, and
     * any count of 1 or more hides it.
     */
    private void updateEmptyState() {
        if (taskAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MyTaskActivity", "MyTaskActivity on create....");
        setContentView(R.layout.activity_my_task);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("历史订单");

        BackButton back = BackButtonFactory.getInstance().createBackButton(this);
        List<View> items = new ArrayList<View>();
        items.add(back);

        header.setLeftItems(items);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setIcon(R.drawable.icon_warning_order);
        emptyLayout.setText("您还没有任务广场订单<br>" + StringTools.wrapColor(StringTools.wrapSmall("返回任务广场接单吧"), "#7c7c7c"));

        taskListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        taskListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyTaskOldManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyTaskOldManager.getInstance().loadNextPage();
            }

        });

        // BOTH enables pull-down and pull-up, so either callback above can fire.
        taskListView.setMode(PullToRefreshBase.Mode.BOTH);

        ListView actualListView = (ListView) taskListView.getRefreshableView();

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row id, not the position, is cast to int and used as the adapter index. The
                // same id is passed on to the detail screen, which indexes the manager's display
                // list with it.
                Log.d("MyTaskActivity", "id:  " + id + "position : " + position
                        + " click item 's name : " + ((MyTaskData) taskAdapter.getItem((int) id)).taskname);

                Intent intent = new Intent(MyTaskOldActivity.this, MyTaskOldDetailActivity.class);
                // The id is put as a long, so the detail screen must read it with getLongExtra or
                // it gets the default value 0.
                intent.putExtra("id", id);
                startActivityForResult(intent, 1);
            }

        });

        // Registered before the first load so its reply reaches this screen; it is removed only in
        // onDestroy, so it stays attached while the screen is stopped.
        MyTaskOldManager.getInstance().addListener(this);
        taskAdapter = new MyTaskOldAdapter(this, R.layout.list_item_task, MyTaskOldManager.getInstance().getDisplayList());
        taskListView.setAdapter(taskAdapter);

        // The spinner shows only when nothing is loaded yet; because the manager is a singleton, a
        // later visit may already have rows.
        if (MyTaskOldManager.getInstance().getDisplayList().size() <= 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The first load goes through loadNextPage, the same call as pulling up.
        MyTaskOldManager.getInstance().loadNextPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult above. Only RESULT_OK, which the
        // detail screen sends after a successful cancel, triggers a reload, and in that case data
        // carries "orderid".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.d("MyTaskActivity", "back form detail screen" + data.getStringExtra("orderid"));
            if (MyTaskOldManager.getInstance().getDisplayList().size() <= 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            MyTaskOldManager.getInstance().loadNextPage();

        }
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

        // Unregisters before the fields below are nulled, so a later onStrings does not reach the
        // released views.
        MyTaskOldManager.getInstance().removeListener(this);

        this.taskListView = null;
        this.progressBar = null;
        this.taskAdapter = null;
        Log.d("MyTaskActivity", "MyTaskActivity on destroy....");
    }

    @Override
    public void onStrings(String... data) {
        taskAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);

        // Ends the pull animation whichever direction started it; it also runs after the initial
        // load, when no pull is in progress.
        taskListView.onRefreshComplete();

        updateEmptyState();
    }

}
