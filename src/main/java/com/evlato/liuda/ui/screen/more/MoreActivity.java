/*
 * Acts as the settings hub: it shows a welcome line with part of the username masked, and each go*
 * method opens one subpage by starting an activity on top of this one. Quitting logs out, clears
 * local shared data and returns to the login screen, and the contact handler overlays a contact
 * panel.
 */
package com.evlato.liuda.ui.screen.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.common.HomeButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.HomeButton;
import com.evlato.liuda.ui.customUI.panel.ContactPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.login.ResetPassActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        Header header = (Header) findViewById(R.id.header);

        header.setTitle(R.string.more_title);

        // 设置左边按钮
        HomeButton btn = HomeButtonFactory.getInstance().createHomeButton(this);
        List<View> lis = new ArrayList<View>();
        lis.add(btn);
        header.setLeftItems(lis);

        TextView tvWelcome = (TextView) findViewById(R.id.tvWelcome);
        // StringTools.replaceRangeWith receives the username, "*" and the range 3 to 7, so that
        // part of the name is shown masked before the greeting.
        tvWelcome.setText(StringTools.replaceRangeWith(UserInfoManager.getInstance().getUserData().getUsername(), "*", 3, 7) + ",欢迎您！");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only MobclickAgent and JPushInterface lifecycle calls are made here; this screen records
        // no page names.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the link page with "5" and closes this screen. Every key returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.openLinkPage(this, "5");
            finish();
        }
        return false;
    }

    /**
     * 关于我们
     */
    public void goAboutUs(View v) {
        // Each go* handler takes a View and opens its screen without finishing this one, so going
        // back from the subpage returns here.
        Intent tmpIntent = new Intent(this, AboutUsActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * 版本信息
     */
    public void goEdition(View v) {
        Intent tmpIntent = new Intent(this, EditionActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * 意见反馈
     */
    public void goFeedback(View v) {
        Intent tmpIntent = new Intent(this, FeedbackActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * 重置密码
     */
    public void goResetPass(View v) {
        Intent tmpIntent = new Intent(this, ResetPassActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * 路达服务
     */
    public void goService(View v) {
        Intent tmpIntent = new Intent(this, MediaTermsActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * 平台服务协议
     */
    public void goTerms(View v) {
        Intent tmpIntent = new Intent(this, PlatServiceActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * 帮助中心
     */
    public void goHelp(View v) {
        Intent tmpIntent = new Intent(this, HelpCenterActivity.class);
        startActivity(tmpIntent);
    }


    /**
     * Logout runs first, then the local share data is cleared, and only after both does
     * LoginActivity start; finish then removes this screen from the stack.
     */
    public void onClickQuit(View view) {

        // 清除用户数据
        UserInfoManager.getInstance().logout();

        //清除本地共享对象
        LocalShareManager.getInstance().clearAll();


        Intent tmpIntent = new Intent(this, LoginActivity.class);
        startActivity(tmpIntent);
        finish();

    }

    public void onClickContactus(View view) {
        // Each call adds a new ContactPanel over the current content, using the panel's own layout
        // params.
        ContactPanel panel = new ContactPanel(this);
        addContentView(panel, panel.getLayoutParams());
    }

}
