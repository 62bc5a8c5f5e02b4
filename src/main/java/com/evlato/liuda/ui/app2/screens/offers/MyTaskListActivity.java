/*
 * Builds the "my tasks" screen as a swipe-back activity with one tab page per entry in
 * MyTaskListManager.TABS. Each page is a MyTaskFragment created from that tab's code, and the
 * tab's label becomes its title. The selected tab index is kept in a static field on
 * MyTaskListManager, so reopening the screen returns to the last tab. onCreate has to run
 * setupEmptyView before setupTabs, because setupTabs hides the progress bar that setupEmptyView
 * finds. A floating publish button opens task creation, and sends the user to login first when
 * they have no token.
 */
package com.evlato.liuda.ui.app2.screens.offers;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.tasksquare.adapter.TabFragmentAdapter;
import com.evlato.liuda.control.app2.LoginIntentManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.offers.MyTaskListManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.app2.screens.apps.LoginActivity;
import com.evlato.liuda.ui.app2.screens.offers.edits.AddTaskInfoActivity;
import com.evlato.liuda.ui.app2.screens.offers.fragments.MyTaskFragment;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTaskListActivity extends BaseSwipeBackActivity {

    /**
     * The header is public, so code outside this class can reach it.
     */
    public NewHeader header;
    private TabFragmentAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    private AdvCustomTabbar menuBar;
    private View addTaskButton;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_list);


        // The order matters: setupEmptyView assigns progressBar, which setupTabs then hides.
        setupHeader();
        setupEmptyView();
        setupTabs();

    }





    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);


        List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // TABS drives both lists in the same order, so fragment i always pairs with title i in the
        // pager adapter.
        for (int i = 0; i < MyTaskListManager.TABS.length; i++) {
            fragments.add(new MyTaskFragment().newInstance(MyTaskListManager.TABS[i].code));
            titles.add(MyTaskListManager.TABS[i].label);
        }

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per pager page from the adapter titles, which is why
        // getTabAt below can find the saved index.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The static field outlives this activity, so the choice is remembered the next
                // time the screen opens.
                MyTaskListManager.selectedTabIndex = tabLayout.getSelectedTabPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Restores the tab last selected. The select call also fires the listener above, which
        // writes back the same index.
        TabLayout.Tab tabItem = tabLayout.getTabAt(MyTaskListManager.selectedTabIndex);
        tabItem.select();

        // The spinner shown in setupEmptyView is hidden as soon as the tabs exist. Loading inside
        // each tab is left to its fragment.
        progressBar.setVisibility(View.GONE);
        menuBar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        menuBar.setVisibility(View.GONE);

        addTaskButton = findViewById(R.id.btnFabu);
        addTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(MyTaskListActivity.this, AddTaskInfoActivity.class);
                // Without a token, the task-creation intent is stored as pending in
                // LoginIntentManager, and the login screen is opened in its place.
                if (UserDataManager.getInstance().hasWeiqToken()) {
                    startActivity(intent);
                } else {//没有登录则提示登录
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    intent = new Intent(MyTaskListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }


    private void setupHeader() {
        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("我的任务");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);
    }


    /**
     * Prepares the "no data" notice hidden and the progress bar visible. setupTabs later hides the
     * progress bar.
     */
    private void setupEmptyView() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);


        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }
}
