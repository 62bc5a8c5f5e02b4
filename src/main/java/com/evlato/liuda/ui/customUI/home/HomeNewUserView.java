/*
 * Shows up to three new users on the home page, each with an avatar, nick, description and a go
 * area that opens SelfMediaActivity for that user. User data comes from HomePartManager.
 * refreshUsers re-reads it when the view is built, on each attach to a window, and on a "new user
 * change" notification received while registered. A close button hides the whole view, records the
 * app version locally and asks NewsTopShowManager to reload. Each click also logs an analytics
 * event.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.app1.home.HomePartManager;
import com.evlato.liuda.control.app1.news.NewsTopShowManager;
import com.evlato.liuda.model.common.HomeNewUserData;
import com.evlato.liuda.ui.screen.media.home.SelfMediaActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Description : 首页--新人接单view
 */

public class HomeNewUserView extends LinearLayout implements StringListener {
    /**
     * Used by the click listeners to start activities and log analytics events.
     */
    private Context context;

    /**
     * Container of the user slots; refreshUsers always makes it visible.
     */
    private LinearLayout newUserLayout;
    /**
     * Each slot has its own avatar, nick and description views: slot 1 shows list item 0, slot 2
     * item 1 and slot 3 item 2.
     */
    private CircleImageView avatar1;
    private CircleImageView avatar2;
    private CircleImageView avatar3;
    private TextView nick1;
    private TextView nick2;
    private TextView nick3;
    private TextView content1;
    private TextView content2;
    private TextView content3;
    private TextView goText1;
    private TextView goText2;
    private TextView goText3;
    private LinearLayout goLayout1;
    private LinearLayout goLayout2;
    private LinearLayout goLayout3;

    public HomeNewUserView(Context context) {
        super(context);
        // The layout is inflated before init because init finds every child view by id.
        LayoutInflater.from(context).inflate(R.layout.layout_home_new_user, this);
        init(context);
    }

    public HomeNewUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_new_user, this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        avatar1 = (CircleImageView) findViewById(R.id.iv_new_avatar1);
        avatar2 = (CircleImageView) findViewById(R.id.iv_new_avatar2);
        avatar3 = (CircleImageView) findViewById(R.id.iv_new_avatar3);
        nick1 = (TextView) findViewById(R.id.tv_new_nick1);
        nick2 = (TextView) findViewById(R.id.tv_new_nick2);
        nick3 = (TextView) findViewById(R.id.tv_new_nick3);
        content1 = (TextView) findViewById(R.id.tv_new_content1);
        content2 = (TextView) findViewById(R.id.tv_new_content2);
        content3 = (TextView) findViewById(R.id.tv_new_content3);
        goText1 = (TextView) findViewById(R.id.tv_go1);
        goText2 = (TextView) findViewById(R.id.tv_go2);
        goText3 = (TextView) findViewById(R.id.tv_go3);

        newUserLayout = (LinearLayout) findViewById(R.id.ll_new_user);
        goLayout1 = (LinearLayout) findViewById(R.id.ll_go1);
        goLayout2 = (LinearLayout) findViewById(R.id.ll_go2);
        goLayout3 = (LinearLayout) findViewById(R.id.ll_go3);

        findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this view is hidden. newUserLayout keeps its own visibility, so a later
                // refreshUsers does not show the whole view again.
                setVisibility(GONE);

                // Stores the current app version under the key HomeNewUserView in
                // LocalShareManager.
                LocalShareManager.getInstance().saveObject("HomeNewUserView", Application.getInstance().getAppVersion());
                // The flag is set before reload is called, so the reload runs with it already
                // enabled.
                NewsTopShowManager.getInstance().setHomeNewUserEnabled(true);
                NewsTopShowManager.getInstance().reload();

                CountEvent countEvent= new CountEvent("home_homenewuser_close_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        // Fills the slots at once from whatever HomePartManager holds at construction.
        refreshUsers();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Notifications sent while detached are missed, because the listener is registered only
        // while attached; the refresh right after registering catches up on them.
        HomePartManager.getInstance().addListener(this);
        refreshUsers();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops notifications reaching a view that is off screen.
        HomePartManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... params) {
        // Only a first string of HomePartManager is handled, and then only a second string of "new
        // user change" leads to a refresh; other messages are ignored.
        if (params.length > 0 && params[0].equals("HomePartManager")) {
            switch (params[1]) {
                case "new user change":
                    refreshUsers();
            }
        }
    }

    private void refreshUsers() {
        newUserLayout.setVisibility(VISIBLE);
        // The listeners capture this list reference and read from it again at click time.
        final List<HomeNewUserData> list = HomePartManager.getInstance().getNewUsers();
        // All three slot listeners share this one Intent. Each listener puts all four of its own
        // extras, so none is left over from another slot, and then starts SelfMediaActivity.
        final Intent intent = new Intent(context, SelfMediaActivity.class);
        // Indexes past 2 match no case, so at most three users are shown. When the list has fewer
        // than three items, the unused slots keep whatever they showed before; an empty list
        // changes no slot.
        for (int i = 0; i < list.size(); i++) {
            // This new object is replaced by the list item in each matched case.
            HomeNewUserData remote_data = new HomeNewUserData();
            switch (i) {
                case 0:
                    remote_data = list.get(0);
                    ImageLoadCenter.getInstance().loadImageWithError(remote_data.avatar, avatar1, R.drawable.tx_110, R.drawable.tx_110);
                    nick1.setText(remote_data.nick);
                    content1.setText(remote_data.friend_des);
                    // setOnClickListener replaces the slot's previous listener on every refresh,
                    // so a slot never holds two.
                    goLayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("platid", list.get(0).platid);
                            intent.putExtra("nick", list.get(0).nick);
                            intent.putExtra("avatar", list.get(0).avatar);
                            intent.putExtra("friend_des", list.get(0).friend_des);
                            context.startActivity(intent);

                            // Slot numbers in event names count from one, so list index 0 logs
                            // user1.
                            CountEvent countEvent = new CountEvent("home_homenewuser_user1_click");
                            JAnalyticsInterface.onEvent(context, countEvent);

                        }
                    });
                    break;
                case 1:
                    remote_data = list.get(1);
                    ImageLoadCenter.getInstance().loadImageWithError(remote_data.avatar, avatar2, R.drawable.tx_110, R.drawable.tx_110);
                    nick2.setText(remote_data.nick);
                    content2.setText(remote_data.friend_des);
                    goLayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("platid", list.get(1).platid);
                            intent.putExtra("nick", list.get(1).nick);
                            intent.putExtra("avatar", list.get(1).avatar);
                            intent.putExtra("friend_des", list.get(1).friend_des);
                            context.startActivity(intent);

                            CountEvent countEvent = new CountEvent("home_homenewuser_user2_click");
                            JAnalyticsInterface.onEvent(context, countEvent);
                        }
                    });
                    break;
                case 2:
                    remote_data = list.get(2);
                    ImageLoadCenter.getInstance().loadImageWithError(remote_data.avatar, avatar3, R.drawable.tx_110, R.drawable.tx_110);
                    nick3.setText(remote_data.nick);
                    content3.setText(remote_data.friend_des);
                    goLayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("platid", list.get(2).platid);
                            intent.putExtra("nick", list.get(2).nick);
                            intent.putExtra("avatar", list.get(2).avatar);
                            intent.putExtra("friend_des", list.get(2).friend_des);
                            context.startActivity(intent);

                            CountEvent countEvent = new CountEvent("home_homenewuser_user3_click");
                            JAnalyticsInterface.onEvent(context, countEvent);
                        }
                    });
                    break;
            }
        }
    }
}
