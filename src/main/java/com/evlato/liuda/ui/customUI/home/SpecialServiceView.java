/*
 * Offers entry points for adding four kinds of media accounts, plus a more button. Each click
 * builds the intent for its target screen and checks UserInfoManager.hasWeiqtoken(). If that
 * returns true, the screen opens at once; otherwise the intent is stored as LoginIntentManager's
 * pending intent and LoginActivity opens instead. The four account entries also call
 * MediaUserManager.requestMediaUsers() before opening; the more button does not.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.manager.MediaUserManager;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.newMedia.AddAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.AddGzhActivity;
import com.evlato.liuda.ui.screen.newMedia.online.AddOnlineActivity;
import com.evlato.liuda.ui.screen.newMedia.pyq.IntroducePyqActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;

/**
 * Description : 首页--专属服务view
 */

public class SpecialServiceView extends LinearLayout {
    /**
     * Kept for the click listeners, which build intents and start activities from it.
     */
    private Context context;

    /**
     * One tap area per service (weibo, pyq, gzh and online), each tied to its own target activity.
     */
    private LinearLayout weiboLayout;
    private LinearLayout pyqLayout;
    private LinearLayout gzhLayout;
    private LinearLayout onlineLayout;
    /**
     * Opens AddAccountNumActivity, behind the same login check.
     */
    private View moreButton;

    public SpecialServiceView(Context context) {
        super(context);
        // The layout must be inflated before init, since init finds the tap areas by id.
        LayoutInflater.from(context).inflate(R.layout.layout_special_service, this);
        init(context);
    }

    public SpecialServiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_special_service, this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        weiboLayout = (LinearLayout) findViewById(R.id.ll_weibo);
        pyqLayout = (LinearLayout) findViewById(R.id.ll_pyq);
        gzhLayout = (LinearLayout) findViewById(R.id.ll_gzh);
        onlineLayout = (LinearLayout) findViewById(R.id.ll_online);
        moreButton = findViewById(R.id.btnMore);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        // Each listener creates a fresh Intent per click, so no extras or flags carry over between
        // taps.
        weiboLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntroduceWeiboActivity.class);
                // On the logged-in path, requestMediaUsers is called before the screen opens.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    MediaUserManager.getInstance().requestMediaUsers();
                    context.startActivity(intent);
                } else {
                    // The pending intent is stored before LoginActivity starts, so it is in place
                    // by the time login begins.
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    // The variable is reused for the login screen, but the stored pending intent
                    // is still the IntroduceWeiboActivity intent.
                    intent = new Intent(context, LoginActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        pyqLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntroducePyqActivity.class);
                // Same login check and pending-intent handling as the weibo entry, aimed at
                // IntroducePyqActivity.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    MediaUserManager.getInstance().requestMediaUsers();
                    context.startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        gzhLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddGzhActivity.class);
                // Same handling, aimed at AddGzhActivity.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    MediaUserManager.getInstance().requestMediaUsers();
                    context.startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        onlineLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddOnlineActivity.class);
                // Same handling, aimed at AddOnlineActivity.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    MediaUserManager.getInstance().requestMediaUsers();
                    context.startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAccountNumActivity.class);
                // Unlike the four account entries, this path opens the screen without calling
                // requestMediaUsers.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    context.startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        // Only calls the superclass; unlike the other home views, this one registers no listener
        // here.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
