/*
 * Plays the start-up guide: three frame animations start in onCreate, and twenty Coin views fall
 * over the screen. EnterFrameManager calls onFrame once per frame after onCreate registers this
 * activity. Coins wait out the first 19 calls, then fall from tick 20 to 50, wrapping back to the
 * top only before tick 30. After tick 50 the listener removes itself and the coin container is
 * hidden. Two back presses within two seconds exit the app. The start button records that the
 * guide was seen, then opens home when a token is stored and login otherwise.
 */
package com.evlato.liuda.ui.screen.guid;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements EnterFrameManager.FrameListener {

    //region property
    private List<Coin> coins;
    /**
     * Counts onFrame calls and drives the phases: ticks 1 to 19 idle, 20 to 50 moving, 51 ends the
     * animation.
     */
    private int tickCount = 0;

    /**
     * Time in milliseconds of the back press that last showed the toast; starting at 0 makes the
     * first press always show it.
     */
    private long lastBackPressTime = 0; // 监听两次返回，退出app
    //endregion

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_guide);

        // Each image's drawable must be an AnimationDrawable in the layout, or these casts fail at
        // start-up.
        AnimationDrawable animation0 = (AnimationDrawable) ((ImageView) findViewById(R.id.ivFigure)).getDrawable();
        animation0.start();
        AnimationDrawable animation1 = (AnimationDrawable) ((ImageView) findViewById(R.id.ivPin)).getDrawable();
        animation1.start();
        AnimationDrawable animation2 = (AnimationDrawable) ((ImageView) findViewById(R.id.ivCoin)).getDrawable();
        animation2.start();

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        coins = new ArrayList<>();

        // Integer division. With screenHeight 42, ySpeed is 10, and each coin falls 5 to 14 pixels
        // per frame.
        int ySpeed = UiDataHelper.screenHeight / 4; // Y轴方向的速度
        // Twenty coins start hidden at a random x from 0 up to screenWidth. They become visible
        // on the first moving frame.
        for (int i = 0; i < 20; i++) {
            Coin coin = new Coin(this);
            coin.setX((int) (UiDataHelper.screenWidth * Math.random()));
            coin.xOffset = 0;
            coin.fallSpeed = (int) (ySpeed * 0.5 + ySpeed * Math.random());
            coin.setY(-coin.getHeight() * 2);
            container.addView(coin);
            coin.setVisibility(View.INVISIBLE);
            coins.add(coin);
        }

        // Registering starts the onFrame calls; onDestroy also removes the listener in case the
        // activity ends before tick 51.
        EnterFrameManager.getInstance().addListener(this);

    }

    //退出app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long thisTime = TimeTools.getNowMillis();
            // A gap over 2000 ms shows the toast and restarts the window. For example, presses at
            // 10000 ms and 11500 ms exit, while 10000 ms and 12500 ms only show the toast again.
            if (thisTime - lastBackPressTime > 2000) {
                lastBackPressTime = thisTime;
                CalloutManager.getInstance().showPlainToast("再次按下退出");
            } else {

                finish();
                Application.getInstance().exit();
            }
        }

        return false;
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
        EnterFrameManager.getInstance().removeListener(this);
    }

    @Override
    public void onFrame(long time) {
        tickCount++;
        if (tickCount < 20) {
            return;
        }

        // At tick 51 hiding the container hides every coin at once, so the coins need no cleanup
        // of their own.
        if (tickCount > 50) { // 动画已结束
            EnterFrameManager.getInstance().removeListener(this);
            FrameLayout container = (FrameLayout) findViewById(R.id.container);
            container.setVisibility(View.INVISIBLE);
            return;
        }

        for (int i = 0; i < coins.size(); i++) {
            Coin coin = coins.get(i);
            // fallSpeed is added once per moving tick; a coin with fallSpeed 8 moves 248 pixels
            // over the 31 moving ticks.
            coin.setY(coin.getY() + coin.fallSpeed);
            coin.setVisibility(View.VISIBLE);

            // Coins past the bottom edge return above the top only before tick 30; after that they
            // fall off screen and stay there.
            if (coin.getY() > UiDataHelper.screenHeight + coin.getHeight() && tickCount < 30) {
                coin.setY(-coin.getHeight() * 2);
            }
        }
    }

    //endregion

    //region logic
    public void onClickStart(View v) {
        // The "newbie" flag is stored before navigating, so it is saved whichever screen opens
        // next.
        LocalShareManager.getInstance().saveObject("newbie", 1);
        String token = UserInfoManager.getInstance().getUserData().getWeiqtoken();
        // A non-empty token leads to the home screen and an empty one to login; finishing in both
        // cases takes the guide off the back stack.
        if (!token.equals("")) {
            Intent intent = new Intent(this, HomeV5Activity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //endregion
}
