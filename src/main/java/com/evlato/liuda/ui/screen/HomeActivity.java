/*
 * Home dashboard after sign-in. It closes at once when the stored token is empty. Otherwise it
 * sets a logo header, draws badges from the current home info, subscribes to HomeInfoManager,
 * requests fresh info and activity status, and asks for the update dialogs. Each manager callback
 * redraws the balance, the wtask tile and the badges, and when the account is flagged as forbidden
 * it logs out and opens link page "7". Each tile handler records an analytics event, opens its
 * screen and finishes this one. Back must be pressed twice within two seconds to leave the app.
 */
package com.evlato.liuda.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.home.HomeInfoManager;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.screen.activities.ActivityActivity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.finace.FinanceActivity;
import com.evlato.liuda.ui.screen.media.MyMediaActivity;
import com.evlato.liuda.ui.screen.more.MoreActivity;
import com.evlato.liuda.ui.screen.notify.NotifyActivity;
import com.evlato.liuda.ui.screen.order.OrderListActivity;
import com.evlato.liuda.ui.screen.tasks.TaskSquareActivity;
import com.evlato.liuda.ui.screen.wTask.WTaskAccountActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseActivity implements StringListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //  不创建此页面
        if (UserInfoManager.getInstance().getUserData().getWeiqtoken().equals(""))
            finish();
        else {
            // The header's center is cleared before the logo is added, so only the logo remains.
            Header header = (Header) findViewById(R.id.header);
            ImageView center = new ImageView(this);
            header.clearCenter();
            center.setImageDrawable(getResources().getDrawable(R.drawable.weiq_logo));
            header.addCenter(center);
            // Badges are first drawn from whatever info the manager already holds; onStrings
            // redraws them when fresh data arrives.
            updateOrderTip();
            updateNotifyTip();
            updateActivityTip();

            // Subscribing before the two requests ensures their callbacks reach onStrings;
            // onDestroy unsubscribes.
            HomeInfoManager.getInstance().addListener(this);
            HomeInfoManager.getInstance().requestHomeInfo();
            HomeInfoManager.getInstance().requestActivityStatus();

            UpdateManager.getInstance().showUpdateDialog(this);
            UpdateManager.getInstance().showUpgradeDialog(this);
        }
    }


    //  双击后台键退出
    private long lastBackPressTime = 0;        //  维护一个计时器

    /**
     * Returns false for every key, including Back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = TimeTools.getNowMillis();
            // A press more than 2000 ms after the last one only starts a new window and shows the
            // tip. For example, presses at 10000 and 11500 (1500 apart) exit, while presses at
            // 10000 and 12500 (2500 apart) reset the window to 12500.
            if (time - lastBackPressTime > 2 * 1000) {
                lastBackPressTime = time;
                CalloutManager.getInstance().showPlainToast("再次按下退出");
            } else {
                finish();
                // User data is saved under "UserData" before the application exit runs.
                LocalShareManager.getInstance().saveObject("UserData", UserInfoManager.getInstance().getUserData());
                Application.getInstance().exit();
            }
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and push session tracking are paused here and resumed in onResume.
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
        // Stops the singleton manager from calling back into a destroyed screen.
        HomeInfoManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... data) {
        // Each callback logs all six home-info values, whatever the sender.
        Log.d("HomeActivity", "HomeInfoManager.get().getInfo().getMoney():  " + HomeInfoManager.getInstance().getHomeInfo().getMoney());
        Log.d("HomeActivity", "HomeInfoManager.get().getInfo().getNotify():    " + HomeInfoManager.getInstance().getHomeInfo().getNotify());
        Log.d("HomeActivity", "HomeInfoManager.get().getInfo().getOrder():  " + HomeInfoManager.getInstance().getHomeInfo().getOrder());
        Log.d("HomeActivity", "HomeInfoManager.get().getInfo().isNewActivity():     " + HomeInfoManager.getInstance().getHomeInfo().isNewActivity());
        Log.d("HomeActivity", "HomeInfoManager.get().getInfo().isForbid():  " + HomeInfoManager.getInstance().getHomeInfo().isForbid());
        Log.d("HomeActivity", "HomeInfoManager.get().getInfo().isShowWtask():   " + HomeInfoManager.getInstance().getHomeInfo().isShowWtask());

        TextView money = (TextView) findViewById(R.id.finace);
        // Balance text is redrawn from the latest info on every callback.
        money.setText(MoneyFormat.formatYuan(HomeInfoManager.getInstance().getHomeInfo().getMoney()));
        FrameLayout wtask = (FrameLayout) findViewById(R.id.wtask);
        // INVISIBLE hides the wtask tile but keeps its space in the layout.
        if (HomeInfoManager.getInstance().getHomeInfo().isShowWtask())
            wtask.setVisibility(View.VISIBLE);
        else
            wtask.setVisibility(View.INVISIBLE);
        updateOrderTip();
        updateNotifyTip();
        updateActivityTip();

        // While the forbid flag is set, every callback repeats the message, logout and navigation,
        // in that order.
        if (HomeInfoManager.getInstance().getHomeInfo().isForbid()) {
            CalloutManager.getInstance().showHtmlToast("抱歉，您暂时无法登录<br>如有问题，请联系媒介QQ：1234567890。");
            UserInfoManager.getInstance().logout(); MainActivity.openLinkPage(this, "7");
        }
    }

    private void updateActivityTip() {
        TextView v = (TextView) findViewById(R.id.tipAcivity);
        // The label is fixed; only isNewActivity decides whether it shows.
        v.setText("新活动");
        if (!HomeInfoManager.getInstance().getHomeInfo().isNewActivity())
            v.setVisibility(View.INVISIBLE);
        else
            v.setVisibility(View.VISIBLE);
    }

    private void updateOrderTip() {
        TextView v = (TextView) findViewById(R.id.tipOrder);
        // The count is shown as text and hidden when zero. For example, 3 shows "3", while 0 hides
        // the badge.
        v.setText(HomeInfoManager.getInstance().getHomeInfo().getOrder() + "");
        if (HomeInfoManager.getInstance().getHomeInfo().getOrder() == 0)
            v.setVisibility(View.INVISIBLE);
        else
            v.setVisibility(View.VISIBLE);
    }

    private void updateNotifyTip() {
        TextView v = (TextView) findViewById(R.id.tipNotify);
        // Same rule as the order badge: a notify count of 0 hides it, and any other value is shown
        // as-is.
        v.setText(HomeInfoManager.getInstance().getHomeInfo().getNotify() + "");
        if (HomeInfoManager.getInstance().getHomeInfo().getNotify() == 0)
            v.setVisibility(View.INVISIBLE);
        else
            v.setVisibility(View.VISIBLE);
    }

    /**
     * After starting the target screen, home finishes and drops out of the back stack, so
     * returning here needs a new HomeActivity. The other tile handlers follow the same steps, each
     * with its own event id.
     */
    public void onClickTask(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_2");
        Log.d("HomeActivity", "click task button event_2");
        Intent intent = new Intent(this, TaskSquareActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickOrder(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_3");
        Log.d("HomeActivity", "click order button event_3");
        Intent intent = new Intent(this, OrderListActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickActivity(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_4");
        Log.d("HomeActivity", "click activity button event_4");
        Intent intent = new Intent(this, ActivityActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickMedia(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_5");
        Log.d("HomeActivity", "click media button event_5");
        Intent intent = new Intent(this, MyMediaActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickNotify(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_6");
        Log.d("HomeActivity", "click notify button event_6");
        Intent intent = new Intent(this, NotifyActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickMore(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_7");
        Log.d("HomeActivity", "click more button event_7");
        Intent intent = new Intent(this, MoreActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The finance tile sends event_1, even though its handler comes after event_7.
     */
    public void onClickFinace(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_1");
        Log.d("HomeActivity", "click finace button event_1");
        Intent intent = new Intent(this, FinanceActivity.class);
        startActivity(intent);
        finish();
    }


    public void onClickWtask(View v) {
        MobclickAgent.onEvent(HomeActivity.this, "event_8");
        Log.d("HomeActivity", "click wtask button event_8");
        Intent intent = new Intent(this, WTaskAccountActivity.class);
        startActivity(intent);
        finish();
    }
}
