/*
 * Shows the user's tasks as swipeable tabs, one MyTaskFragment per entry in MyTaskManager.TABS,
 * each titled with that entry's label. onCreate must call initEmptyView before setupViewPager,
 * because setupViewPager hides the progress bar that initEmptyView looks up. The selected tab
 * index is kept in the static MyTaskManager.currentTab and selected again when the pager is built,
 * so a new instance of this screen opens on the last chosen tab.
 */
package com.evlato.liuda.ui.screen.tasksquare;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.task2.MyTaskManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TabFragmentAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.fragment.MyTaskFragment;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends BaseSwipeBackActivity {

    private AdvCustomTabbar tabBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    private ProgressBar progressBar;

    public NewHeader header;
    private WarningLayout emptyLayout;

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

        // This local list, not the field of the same name, is the one handed to the pager adapter.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        for (int i = 0; i < MyTaskManager.TABS.length; i++) {
            // 初始化Fragment和他们的标题
            fragments.add(new MyTaskFragment().newInstance(MyTaskManager.TABS[i].code));
            titles.add(MyTaskManager.TABS[i].label);
        }


        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Saved in a static so the choice survives this activity and is restored on the
                // next open.
                MyTaskManager.currentTab = tabLayout.getSelectedTabPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // currentTab must be a valid index below TABS.length, since getTabAt is indexed into the
        // tabs just created from TABS.
        tabLayout.getTabAt(MyTaskManager.currentTab).select();

        progressBar.setVisibility(View.GONE);

        tabBar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        // The custom tab bar from the layout is hidden; tabLayout is the visible tab strip.
        tabBar.setVisibility(View.GONE);
    }


    //initialize header bar
    private void initHeader() {
        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("我的福利");

        BackButton backBtn =  BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backBtn);
    }

    private void initEmptyView() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");

        emptyLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Visible from here until setupViewPager hides it once the pager is built.
        progressBar.setVisibility(View.VISIBLE);
    }

}
