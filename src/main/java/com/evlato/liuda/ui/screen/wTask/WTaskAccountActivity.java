/*
 * Lists the user's task accounts in a pull-to-refresh list whose adapter wraps
 * WTaskAccountManager's shared account list. The activity registers itself as a StringListener on
 * the manager. Pulling down calls refresh and pulling up calls loadMore, and every onStrings
 * callback redraws the list, hides the spinner and ends the refresh animation. Tapping an account
 * that has not expired opens WTaskAccountHomeActivity with that account's platid, avatar and nick,
 * and records a count event. The listener is removed in onDestroy so the singleton manager stops
 * holding this activity.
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

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.wtask.adapters.WTaskAccountAdapter;
import com.evlato.liuda.control.app1.wtask.WTaskAccountManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.wTask.WTaskAccountData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的微任务的账户列表页面<br/>
 * 头部header<br/>
 */

public class WTaskAccountActivity extends BaseSwipeBackActivity
        implements StringListener {
    private PullToRefreshListView listView;
    private WTaskAccountAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtask_account);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.wtask_account_title);
        BackButton leftBtn = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WTaskAccountActivity.this.finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so showing it later
        // does not shift the list.
        progressBar.setVisibility(View.INVISIBLE);
        //ListView
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskAccountManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskAccountManager.getInstance().loadMore();
            }
        };
        listView.setOnRefreshListener(listener);
        // BOTH enables the pull-down and pull-up gestures handled by the listener above.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row is looked up by id rather than by position; the log line prints both
                // values.
                WTaskAccountData item = (WTaskAccountData) adapter.getItem((int) id);
                Log.d("WTaskAccountActivity", "id:  " + id + "position : " + position + " click item 's name : " + item.getNick());

                //账号未到期时进入账号主页
                if (!TimeTools.isBeforeServerTime(item.getExpire() * 1000L)) {
                    // Reached only when the expiry, stored in seconds and scaled to milliseconds
                    // (e.g. 1700000000 becomes 1700000000000), is not before server time. Tapping
                    // an expired account does nothing.
                    Intent intent = new Intent(WTaskAccountActivity.this, WTaskAccountHomeActivity.class);
                    intent.putExtra("platid", item.getPlatid());
                    intent.putExtra("avatar", item.getAvatar());
                    intent.putExtra("nick", item.getNick());
                    startActivity(intent);

                    //点击选择账号
                    CountEvent countEvent = new CountEvent("personalcenter_wrw_pick_account_click");
                    // The count event is recorded only after the home page has been started for an
                    // unexpired account.
                    JAnalyticsInterface.onEvent(com.evlato.liuda.ui.screen.wTask.WTaskAccountActivity.this, countEvent);
                }
            }
        });

        //将WTaskAccountActivity作为监听者加入到WTaskAccountManager
        WTaskAccountManager.getInstance().addListener(this);

        //新建适配器
        adapter = new WTaskAccountAdapter(this, R.layout.layout_image_nick_des, WTaskAccountManager.getInstance().getAccounts());

        //设置适配器
        listView.setAdapter(adapter);

        // The spinner stays visible until the first onStrings callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        //请求数据
        if (!StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())) {
            // The first page is fetched with loadMore, not refresh. A user without a weiqtoken
            // never triggers a request, and the activity closes at once.
            WTaskAccountManager.getInstance().loadMore();
        } else {
            this.finish();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. The method returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page name passed here must match the one started in onResume, so the analytics tools
        // pair the start and end of each visit.
        JAnalyticsInterface.onPageEnd(this, "微任务小助手");
        MobclickAgent.onPageEnd("微任务小助手");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page-end calls in onPause under the same page name.
        JAnalyticsInterface.onPageStart(this, "微任务小助手");
        MobclickAgent.onPageStart("微任务小助手");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before the references are cleared, so no callback reaches this activity after
        // teardown.
        WTaskAccountManager.getInstance().removeListener(this); //不要忘记移除监听者
        this.listView = null; //帮助GC
        this.progressBar = null;
        this.adapter = null;

        Log.d("WTaskAccountActivity", "MyTaskActivity on destroy....");
    }

    @Override
    public void onStrings(String... args) {
        //刷新页面
        adapter.notifyDataSetChanged();
        // The arguments are ignored; any notification from the manager redraws the list from the
        // shared data and stops whichever refresh gesture is running.
        progressBar.setVisibility(View.INVISIBLE);
        this.listView.onRefreshComplete(); //停止刷新
    }
}
