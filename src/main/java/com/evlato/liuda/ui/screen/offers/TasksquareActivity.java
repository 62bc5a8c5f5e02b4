/*
 * Builds the task-square screen: a translucent status bar, a header with a back button and two
 * action buttons, hidden empty and progress views, the shared bottom tab bar, and one pager page
 * per TasksquareManager.TABS entry. initEmptyState has to run before initViewPager, because
 * initViewPager hides progressBar and only initEmptyState looks that view up. The selected tab
 * index is written to the static TasksquareManager.selectedTab on every pick and read back when
 * the pager is built, so a new instance of this screen reopens the last picked tab. On each resume
 * the activity is handed to CallbackManager.dispatchMessage, and onNewbieRequired does nothing
 * here.
 */
package com.evlato.liuda.ui.screen.offers;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.tasks.TasksquareManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TabFragmentAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.fragment.offers.TasksquareFragment;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.more.ChangeRoleActivity;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Task square screen: one pager page per TasksquareManager.TABS entry, plus header actions and
 * the shared bottom tab bar. The last picked tab is kept in TasksquareManager.selectedTab.
 */
public class TasksquareActivity extends BaseActivity implements NewbieCallback {


    /**
     * The pager views and the adapter below are assigned in initViewPager; emptyLayout and
     * progressBar are assigned in initEmptyState.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WarningLayout emptyLayout;
    private ProgressBar progressBar;
    private AdvCustomTabbar menuBar;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Public, so code holding this activity can reach the header after onCreate has set it up.
     */
    public NewHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any content is set, so this block has to stay
        // ahead of setContentView or the framework throws.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)//全透明实现
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_tasksquare);
        initHeader();
        // Must come before initViewPager, which calls progressBar.setVisibility; swapping the two
        // would leave progressBar null there and crash.
        initEmptyState();
        initMenuBar();
        initViewPager();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatched on every resume, so the newbie check runs for whichever screen is in front.
        CallbackManager.getInstance().dispatchMessage(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations suppresses the slide when this screen is left, for example
        // when switching screens from the bottom tab bar.
        overridePendingTransition(0, 0);
    }


    /**
     * Fragments and titles come from TasksquareManager.TABS in the same order, and the adapter pairs
     * them by index.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);


        List<Fragment> fragmentList = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();

        for (int j = 0; j < TasksquareManager.TABS.length; j++) {
            LogUtils.logWarning("TasksquareActivity", "type: " + TasksquareManager.TABS[j].type);
            // Each page is built from its TABS entry's type, so the page index equals the TABS
            // index; the type is also logged as a warning.
            fragmentList.add(new TasksquareFragment().newInstance(TasksquareManager.TABS[j].type));
            tabTitles.add(TasksquareManager.TABS[j].label);
        }

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // This creates one tab per adapter page with the adapter's titles, so getTabAt below can
        // only find tabs after this call.
        tabLayout.setupWithViewPager(viewPager);

        // The progress bar is hidden again once the pages exist, whatever state it was left in.
        progressBar.setVisibility(View.GONE);


        /**
         * 监听器
         */

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position goes into a static field, so it outlives this activity and is what
                // the next instance selects.
                TasksquareManager.selectedTab = tabLayout.getSelectedTabPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // selectedTab must be between 0 and TABS.length - 1; getTabAt returns null for any other
        // index and select() would then throw. The listener is already attached, so this call
        // writes the same index back. Example: with three TABS and selectedTab 2, the third page
        // opens.
        tabLayout.getTabAt(TasksquareManager.selectedTab).select();
    }

    private void initHeader() {
        // On API 23 and up the status-bar icons are drawn dark and the layout extends behind the
        // translucent status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//全透明实现
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("悬赏大厅");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        // Both right buttons share one layout and differ only in label and click action.
        RightTitleButton right = TitleButtonFactory.getInstance().createTitleButton(this, R.layout.layout_title_right_button_1);
        right.setLabel("已领");
        header.addRight(right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the screen's own action runs.
                VdsAgent.onClick(this, v);
                // Opens the link page with code "59".
                MainActivity.openLinkPage(TasksquareActivity.this, "59");
            }
        });

        RightTitleButton rightTWO = TitleButtonFactory.getInstance().createTitleButton(this, R.layout.layout_title_right_button_1);
        rightTWO.setLabel("发布");
        header.addRight(rightTWO);
        rightTWO.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(TasksquareActivity.this, ChangeRoleActivity.class);
                // role_param 1 is the only extra ChangeRoleActivity receives from here.
                intent.putExtra("role_param", 1);
                startActivity(intent);
            }
        });
        UiDataHelper.setViewMargins(rightTWO, 20, 0, 10, 0);
    }


    private void initEmptyState() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    private void initMenuBar() {
        // Stored under "showHutui" is a millisecond timestamp, replaced only on the first opening
        // of a new calendar day. Example: stored yesterday 21:00 and opened today 09:00, the days
        // differ, so today 09:00 is saved; opened again at 15:00, the day matches and nothing is
        // written.
        long hutui = JsonUtils.getLong(LocalShareManager.getInstance().getJson("showHutui"), "value");
        //再判断是否为同一天
        boolean shownToday = TimeTools.isSameDay(hutui, TimeTools.getNowMillis());
        if (!shownToday) {
            LocalShareManager.getInstance().saveObject("showHutui", Long.valueOf(TimeTools.getNowMillis()));
        }
        menuBar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        // The returned bar replaces the one found by id, and that returned object is the one
        // stored as the shared tab bar.
        menuBar = TabbarConfigurator.configureMainTabbar(this, menuBar, 1);
        //将tabbar保存
        NavigationInfoManager.getInstance().setTabbar(menuBar);
    }

    /**
     * Intentionally empty: this screen takes no action when the newbie callback fires.
     */
    @Override
    public void onNewbieRequired() {
    }


}
