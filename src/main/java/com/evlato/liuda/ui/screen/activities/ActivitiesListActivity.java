/*
 * Shows the activity list as a ListActivity whose adapter comes from the shared
 * ActivityListManager singleton, and opens a detail web page when a row is tapped. onCreate builds
 * the header with a home button, registers this screen with the manager and asks it for the list,
 * and onDestroy unregisters it. A tapped row is read back from the manager's adapter, and its
 * wapurl is passed to ActivityDetailActivity as the url extra.
 */
package com.evlato.liuda.ui.screen.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.activity.ActivityListManager;
import com.evlato.liuda.model.ActivityData;
import com.evlato.liuda.ui.common.HomeButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.HomeButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activities_list);

        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle(R.string.activity_title);

        HomeButton noticeButton = HomeButtonFactory.getInstance().createHomeButton(this);

        List<View> leftItems = new ArrayList<>();
        leftItems.add(noticeButton);

        header.setLeftItems(leftItems);

        // 请求活动
        ActivityListManager.getInstance().setActivity(this);
        // setActivity runs first so that the manager already holds this screen when requestList
        // starts.
        ActivityListManager.getInstance().requestList();

        // The adapter may still be null at this point, and then this method binds no adapter to
        // the list.
        if (ActivityListManager.getInstance().getAdapter() != null) {
            setListAdapter(ActivityListManager.getInstance().getAdapter());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(ActivitiesListActivity.this, ActivityDetailActivity.class);

        // position is used directly as an index into the manager's adapter, so this relies on the
        // list being bound to that same adapter.
        ActivityData data = (ActivityData) ActivityListManager.getInstance().getAdapter().getItem(position);
        intent.putExtra("url", data.wapurl);

        startActivity(intent);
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

        // Clearing the reference stops the manager from holding on to a destroyed screen.
        ActivityListManager.getInstance().setActivity(null);
    }
}
