/*
 * Lists media accounts held by the shared HomeMediaManager and opens a detail screen for the
 * account the user taps. While the screen is resumed it asks the manager to reload and listens for
 * the manager's change notice, which redraws the list. It stops listening on pause.
 */
package com.evlato.liuda.ui.screen.media.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.medias.adapter.HomeMediaAdapter;
import com.evlato.liuda.control.app1.medias.HomeMediaManager;
import com.evlato.liuda.model.HomeMediaData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RedManActivity extends BaseSwipeBackActivity implements StringListener{

    // ui
    private ExpandableHeightListView listView;

    // data
    private HomeMediaAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redman);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftviews = new ArrayList<>();
        leftviews.add(backButton);
        header.setLeftItems(leftviews);

        listView = (ExpandableHeightListView) findViewById(R.id.redmanList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // 跳入红人详情的界面
                Intent intent = new Intent(RedManActivity.this, SelfMediaActivity.class);
                // The row id, cast to int, is used as the adapter index, so item ids must equal
                // positions for the tapped account to open. The detail screen always gets status 1
                // here, along with the account's nick, platid, avatar and description.
                intent.putExtra("nick",((HomeMediaData) adapter.getItem((int) id)).nick);
                intent.putExtra("platid",((HomeMediaData) adapter.getItem((int) id)).platid);
                intent.putExtra("status",1);
                intent.putExtra("avatar", ((HomeMediaData) adapter.getItem((int) id)).avatar);
                intent.putExtra("friend_des", ((HomeMediaData) adapter.getItem((int) id)).friend_des);
                startActivity(intent);

            }
        });

        // The adapter is given whatever list the manager returns. When the manager reports that
        // the list changed, onStrings makes the adapter redraw from it.
        adapter = new HomeMediaAdapter(this, R.layout.list_item_media, HomeMediaManager.getInstance().getMediaList());
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Each resume requests fresh data and registers for the change notice. onPause removes the
     * listener, so a paused screen gets no notices.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(RedManActivity.this, "红人馆列表页");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // put data requests
        HomeMediaManager.getInstance().requestMediaIndex();

        // add Observers
        HomeMediaManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(RedManActivity.this, "红人馆列表页");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // cancel observers
        HomeMediaManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... args) {
        // Only notices whose first two values are "HomeMediaManager" and "media list change"
        // redraw the list; other notices reaching this listener are ignored.
        if (args.length > 0 && args[0].equals("HomeMediaManager") && args[1].equals("media list change")) {
            adapter.notifyDataSetChanged();
        }
    }
}
