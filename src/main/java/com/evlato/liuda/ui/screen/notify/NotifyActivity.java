/*
 * Shows the notification list on a main tab, with pull-to-refresh at both ends, and opens the page
 * linked to a tapped item. NotifyManager owns the data. The activity listens only between onResume
 * and onPause. Each onStrings callback redraws the rows, hides the progress bar, ends any pull
 * gesture and updates the empty state, and every resume asks the manager for a fresh list. Tapping
 * an item opens its link, cancels the system notification with the same numeric id, and marks the
 * item read on the server and locally. The edit button opens EditNotifyActivity and is shown only
 * while the list has items.
 */
package com.evlato.liuda.ui.screen.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.notify.NotifyListAdapter;
import com.evlato.liuda.control.app1.notify.NotifyManager;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class NotifyActivity extends BaseActivity implements StringListener {

    private WarningLayout emptyView;
    private ProgressBar progressBar;
    /**
     * Kept as a field so updateEmptyView can show or hide it after each data change.
     */
    private RightTitleButton rightButton;
    private PullToRefreshListView listView;
    /**
     * Kept so onResume can reselect it and hand it back to NavigationInfoManager, which onPause
     * clears.
     */
    private AdvCustomTabbar tabbar;

    private NotifyListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("NotifyActivity", "NotifyActivity on create....");
        super.onCreate(savedInstanceState);
        // Translucent status bar on KitKat and above
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            // This must come before setContentView, which Android requires for
            // requestWindowFeature.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.setContentView(R.layout.activity_notify);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.notify_title);

        rightButton = TitleButtonFactory.getInstance().createRightButton(this);
        rightButton.setLabel(R.string.edit_button);
        // The button stays hidden until updateEmptyView finds at least one item.
        rightButton.setVisibility(View.INVISIBLE);
        header.addRight(rightButton);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Open the edit screen
                Intent intent = new Intent(NotifyActivity.this,
                        EditNotifyActivity.class);

                // This activity remains underneath; its onPause removes the listener, and on
                // return onResume re-registers and refreshes, so edits made there show up here.
                NotifyActivity.this.startActivity(intent);

            }
        });

        // The tabbar must be set up in onCreate, because onResume calls setSelectId on it
        // unconditionally.
        setupTabbar();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar starts hidden and is shown at the end of onCreate only if nothing is loaded yet.
        progressBar.setVisibility(View.INVISIBLE);

        // Empty-state view
        emptyView = (WarningLayout) findViewById(R.id.empty);
        emptyView.setVisibility(View.INVISIBLE);
        emptyView.setText("\u6682\u65e0\u6570\u636e");

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pulled down: reload the list
                Log.d("NotifyActivity", "\u5411\u4e0b\u6ed1\u52a8");

                // The reply arrives through onStrings, which ends the pull gesture.
                NotifyManager.getInstance().refreshNotifyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                Log.d("NotifyActivity", "\u5411\u4e0a\u6ed1\u52a8" + NotifyManager.getInstance().getCount());

                // Results come back through onStrings, which hides the progress bar and calls
                // listView.onRefreshComplete().
                NotifyManager.getInstance().loadMoreNotifyList();

            }
        });
        // BOTH enables both pull directions, so both onPullDownToRefresh and onPullUpToRefresh can be reached.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ((ListView) listView.getRefreshableView()).setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long l_position) {
                VdsAgent.onItemClick(this, parent, view, position, l_position);
                // In a ListView, position counts any header rows, so the row id from the adapter
                // is used as the index instead; this matches the item only if the adapter's ids
                // are positions.
                NotifyData nd = adapter.getItem((int) l_position);
                Log.d("NotifyActivity", "id:  " + l_position + "position : "
                        + position + " click item 's name : "
                        + nd.content+" notify type:"+nd.type);


                String pageID = nd.linkpage;

                // linkpage must be non-null here. "101" and "102" open a page with wapurl; any
                // other value goes to openLinkPage.
                if(!pageID.equals("101")&&!pageID.equals("102")){
                    MainActivity.openLinkPage(NotifyActivity.this,pageID);
                }else{
                    // Open the detail page
                    MainActivity.openLinkPage(NotifyActivity.this, nd.linkpage, nd.wapurl,"\u901a\u77e5\u8be6\u60c5");
                }

                // Cancel the matching system notification
                NotificationManager notificationManager = (NotificationManager) Application
                        .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is parsed as a decimal int; a non-numeric id makes parseInt
                // throw NumberFormatException inside this click handler.
                notificationManager.cancel(Integer.parseInt(nd.id));

                // Tell the server this notification was read
                if (nd.isread == 0) {
                    // The read request and home refresh run only for unread items (isread 0); the
                    // three stored preference strings default to "" when absent.
                    NotifyManager.getInstance().requestReadNotify(nd.id);
                    // Refresh the home page
                    HomeManager.getInstance().onLoginStateChanged(
                            (String) PreferenceUtils.getPreference(
                                    NotifyActivity.this, "time1", ""),
                            (String) PreferenceUtils.getPreference(
                                    NotifyActivity.this, "time2", ""),
                            (String) PreferenceUtils.getPreference(
                                    NotifyActivity.this, "time3", ""));
                }

                // The item is marked read locally in every case, so the redraw below shows it read
                // without waiting for the server.
                nd.isread = NotifyData.READ_STATE;

                adapter.notifyDataSetChanged();

                // The empty state is re-checked here without waiting for a manager callback.
                updateEmptyView();

            }

        });



        adapter = new NotifyListAdapter(this, R.layout.list_item_notify,
                NotifyManager.getInstance().getNotifyList());

        listView.setAdapter(adapter);

        // The spinner shows only when the manager has no items cached; the next onStrings hides
        // it.
        if (NotifyManager.getInstance().getNotifyList().size() <= 0) {
            // Show loading
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setupTabbar(){
        tabbar = TabbarConfigurator.configureMainTabbar(this,
                (AdvCustomTabbar) findViewById(R.id.menuBar), 1);
        // Registration here and in onResume, and clearing in onPause, keep the manager pointing at
        // the tabbar of the screen in front.
        NavigationInfoManager.getInstance().setTabbar(tabbar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called, so Activity's default back handling does not run from here; the
            // method returns false for every key.
            MainActivity.openLinkPage(this, "5");
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is paired with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("\u6d88\u606f");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // A zero-zero transition removes the animation when another screen covers this one.
        overridePendingTransition(0, 0);
        // Updates that arrive while another screen is on top are not delivered here; onResume
        // re-registers and reloads.
        NotifyManager.getInstance().removeListener(this);

        // Cleared so the manager does not keep the tabbar of a screen that is no longer in front;
        // it is restored in onResume.
        NavigationInfoManager.getInstance().setTabbar(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("\u6d88\u606f");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        this.tabbar.setSelectId(2);
        NotifyManager.getInstance().addListener(this);

        NavigationInfoManager.getInstance().setTabbar(this.tabbar);

        // Every resume reloads the list, including a return from the edit screen.
        NotifyManager.getInstance().refreshNotifyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressBar = null;
        listView = null;
        // The listener was already removed in onPause, which runs before onDestroy, so onStrings
        // does not reach these cleared fields through the manager.
        adapter = null;

        Log.d("NotifyActivity", "NotifyActivity on destroy....");
    }

    @Override
    public void onStrings(String... strs) {
        // Every callback also hides the spinner and ends the pull gesture, whether it answers a
        // refresh or a load-more.
        adapter.notifyDataSetChanged();

        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
        updateEmptyView();

    }


    private void updateEmptyView() {
        // With no items, the edit button is hidden along with showing the empty view, since there
        // is nothing to edit.
        if (adapter.getCount() <= 0) {
            rightButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

}
