/*
 * Hosts the talent-show task square: a header with a my-task button, a ViewPager of tab fragments
 * built from TaskTabManager's tab list, and the app's bottom tab bar. If the manager already holds
 * tabs, onCreate builds them at once. Otherwise it registers as a listener and builds them when
 * onStrings receives "TaskTabManager". Either way it then asks the manager to request tabs. The
 * selected tab index is kept in TaskTabManager; it is written on every selection and read when the
 * tabs are built.
 */
package com.evlato.liuda.ui.screen.tasksquare;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.task2.TaskTabManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TabFragmentAdapter;
import com.evlato.liuda.model.tasksquare.TaskType;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.fragment.TasksquareV210Fragment;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

public class TaskShowListActivity extends BaseActivity implements StringListener {
    public NewHeader header;
    private AdvCustomTabbar tabbar;

    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    private RightTitleButton rightButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the window drops its title and draws under a translucent status
            // bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_task_show_list);
        // Runs before loadTabs so a requested index is already stored in TaskTabManager when
        // setupTabs selects the stored tab.
        handleTabIntent();

        initHeader();
        // Must precede loadTabs, because loadTabs can call setupTabs right away and setupTabs uses
        // progressBar.
        initEmptyView();
        initTabbar();
        //加载tab信息
        loadTabs();
        // Requested even when tabs were already present; in that case the listener was just
        // removed, so a new result does not rebuild the pager.
        TaskTabManager.getInstance().requestTabs();
    }

    private void handleTabIntent() {
        if(getIntent() !=null) {
            if(getIntent().hasExtra("tab_param")) {
                int tabIndex = getIntent().getIntExtra("tab_param", 0);
                LogUtils.logWarning("TaskShowListActivity", "tab id: "+tabIndex);
                try{
                    // Any exception from setSelectedTab is swallowed so a bad extra cannot abort
                    // onCreate.
                    TaskTabManager.getInstance().setSelectedTab(tabIndex);
                } catch (Exception e) {}
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation resources turn off the transition animation for leaving this screen.
        this.overridePendingTransition(0, 0);

        WqVideoPlayerShow.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the manager no longer calls back into this activity once it is destroyed.
        TaskTabManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    private void loadTabs() {
        if (TaskTabManager.getInstance().getTabCount() > 0) {
            TaskTabManager.getInstance().removeListener(this);

            setupTabs();
        } else {
            TaskTabManager.getInstance().addListener(this);
        }
    }

    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Builds one TasksquareV210Fragment per tab from that tab's type and titles it with the
        // tab's tag, keeping fragments and titles in the same index order.
        int sz = TaskTabManager.getInstance().getTabCount();
        for (int i = 0; i < sz; i++) {
            TaskType ttp = (TaskType) TaskTabManager.getInstance().getTabs().get(i);

            Fragment fragment = new TasksquareV210Fragment().newInstance(ttp.type);
            fragmentList.add(fragment);
            titles.add(ttp.tag);

            LogUtils.logWarning("TaskShowListActivity", ttp.type + " " + ttp.tag);
        }

        // Every call builds a new adapter, so each "TaskTabManager" notification replaces the
        // pager's fragments.
        adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        progressBar.setVisibility(View.GONE);

        // Added after setupWithViewPager, which selects the pager's current page while it fills in
        // the tabs, so that automatic selection does not overwrite the stored index.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TaskTabManager.getInstance().setSelectedTab(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        LogUtils.logWarning("TaskShowListActivity", "task tab index: "+TaskTabManager.getInstance().getSelectedTab());
        // Selecting the stored tab also fires the listener above, which writes the same index
        // back.
        tabLayout.getTabAt(TaskTabManager.getInstance().getSelectedTab()).select();

    }

    private void initHeader() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("达人秀场");

        rightButton = TitleButtonFactory.getInstance().createButton(
                this, R.layout.layout_icon_my_task);
        rightButton.setLabel("");
        header.addRight(rightButton);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.openLinkPage(TaskShowListActivity.this, "52");
            }
        });

        // Shown only to users who have a token and a media flag of 1.
        rightButton.setVisibility(View.GONE);
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            if (UserInfoManager.getInstance().getUserData().getMediaflag() == 1) {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initEmptyView() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }


    private void initTabbar() {

        // Saves the current time under "showHutui" only when the stored timestamp falls on a
        // different day, so it is rewritten at most once per day.
        long savedTimestamp = JsonUtils.getLong(LocalShareManager.getInstance().getJson("showHutui"), "value");
        if (!TimeTools.isSameDay(savedTimestamp, TimeTools.getNowMillis()))
            LocalShareManager.getInstance().saveObject("showHutui", TimeTools.getNowMillis());

        tabbar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        // Configures the shared main tab bar with index 1 and registers it with
        // NavigationInfoManager.
        tabbar = TabbarConfigurator.configureMainTabbar(this, tabbar, 1);
        NavigationInfoManager.getInstance().setTabbar(tabbar);
    }
    @Override
    public void onStrings(String... strings) {
        String type = strings[0];
        switch (type) {
            case "TaskTabManager":
                setupTabs();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // When WqVideoPlayerShow.backPress() reports that it handled the press, the activity stays
        // open; otherwise normal back handling runs.
        if (!WqVideoPlayerShow.backPress()) {
            super.onBackPressed();
        }
    }
}
