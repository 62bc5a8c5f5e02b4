/*
 * Shows the user's claimed tasks as tabs, one MyTaskFragment for each entry in MyTaskManager.TABS,
 * using that entry's type and label. A ViewPager holds the fragments and is linked to a TabLayout.
 * The selected index lives in the static MyTaskManager.selectedTab: it is written on every tab
 * change and read at start to reopen the same tab. onCreate must call initEmptyView before
 * setupViewPager, because setupViewPager hides progressBar, which initEmptyView looks up.
 */
package com.evlato.liuda.ui.screen.offers;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.tasks.MyTaskManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TabFragmentAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.fragment.offers.MyTaskFragment;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends BaseSwipeBackActivity {

    public NewHeader header;

    private ProgressBar progressBar; // 进度条
    private WarningLayout emptyLayout; // 空界面

    // tabs
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private TabFragmentAdapter pagerAdapter;

    private AdvCustomTabbar tabbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_task2);
        initHeader();
        initEmptyView();
        setupViewPager();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        List<Fragment> fragments = new ArrayList<>();
        List<String> tabNames = new ArrayList<>();

        for (int i = 0; i < MyTaskManager.TABS.length; i++) {
            // Each fragment receives its tab's type, so each page shows one category of tasks.
            fragments.add(new MyTaskFragment().newInstance(MyTaskManager.TABS[i].type));

            tabNames.add(MyTaskManager.TABS[i].label);
        }

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Kept in a static field so the choice outlasts this activity and is restored the
                // next time it opens.
                MyTaskManager.selectedTab = tabLayout.getSelectedTabPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // selectedTab must lie within the tab count, or getTabAt returns null. Selecting here also
        // fires the listener above, which writes back the same index.
        tabLayout.getTabAt(MyTaskManager.selectedTab).select();

        progressBar.setVisibility(View.GONE);

        tabbar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        // The bottom menu bar from the layout is hidden on this screen.
        tabbar.setVisibility(View.GONE);
    }

    // --------------------------------------头部---------------------------------------------------
    private void initHeader() {
        header = (NewHeader) findViewById(R.id.header);

        header.setTitle("已领悬赏");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);

        header.addLeft(backButton);
    }

    // --------------------------------空界面---------------------------------------------------------

    private void initEmptyView() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);

        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

}
