/*
 * Shows the mutual-promotion hall: a header button leading to MyHutuiActivity, a TabLayout and
 * ViewPager with one HutuiFragment per category from HutuiSortManager, and the app's bottom tab
 * bar. onCreate builds the views and asks HutuiSortManager for the category list. The activity is
 * a listener of that manager only between onResume and onPause, and results are delivered through
 * onStrings. onStrings rebuilds the fragments and the tabs from the same list, so tab i and page i
 * always name the same category. currentMediaClass is shared by the page listener, HutuiManager
 * and onStrings, so a rebuilt tab row reselects the category the user was on.
 */
package com.evlato.liuda.ui.screen.points;

import android.app.DialogFragment;
import android.app.FragmentManager;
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

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.points.BannerManager;
import com.evlato.liuda.control.app1.points.HutuiManager;
import com.evlato.liuda.control.app1.points.HutuiSortManager;
import com.evlato.liuda.control.app1.points.adapter.FragmentListPagerAdapter;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.points.HutuiSortData;
import com.evlato.liuda.ui.buttons.ButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.MyHutuiButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.newbies.newbies549.NewbieP2;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HutuiTestActivity extends BaseActivity implements StringListener, NewbieCallback {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdvCustomTabbar menuBar;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentListPagerAdapter pagerAdapter;
    public NewHeader header;

    private ProgressBar progressBar;
    private WarningLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the platform throws, so the flags
        // are set first. The translucent status bar flag needs API 19; older devices keep the
        // default title and status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_hutui_new);
        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("互推");


        MyHutuiButton menuButton = ButtonFactory.getInstance().createMyHutuiButton(this);
        header.addLeft(menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(HutuiTestActivity.this, MyHutuiActivity.class);
                // Without a token, the intent for MyHutuiActivity is parked in LoginIntentManager
                // and the login screen opens instead. The click event is counted in both branches.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    Intent it = new Intent(HutuiTestActivity.this, LoginActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
                // jiguang
                CountEvent userEvent = new CountEvent("mutualextension_mymutualextension_click");
                JAnalyticsInterface.onEvent(HutuiTestActivity.this, userEvent);
            }
        });



        // The empty view stays hidden and the progress bar visible until the first category list
        // reaches onStrings, which switches them.
        emptyView = (WarningLayout) findViewById(R.id.empty);
        emptyView.setText("暂无数据");
        emptyView.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // initTabLayout assigns tabLayout, which onStrings and the page listener read, so it runs
        // before any result can arrive. viewPager is looked up just before setPageListener, which
        // needs it.
        initTabLayout();
        initTabbar();

        BannerManager.getInstance().requestBanners();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setPageListener();
        CallbackManager.getInstance().dispatchMessage(this);

        HutuiSortManager.getInstance().requestSort();


    }

    private void setPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab's tag is the HutuiSortData item set in onStrings. The selected page's
                // category code is therefore read from its tab and pushed to HutuiManager, which
                // only matches because tabs and fragments are built in the same order.
                currentMediaClass = ((HutuiSortData)tabLayout.getTabAt(position).getTag()).mediaclass;
                HutuiManager.getInstance().setCid(currentMediaClass);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Appends rather than replaces, so callers clear fragments first, as onStrings does. It
     * creates one fragment per sort entry in list order, each keyed by that entry's mediaclass.
     */
    private void buildFragments() {
        for (int i = 0; i < HutuiSortManager.getInstance().getSortResult().size(); i++) {
            fragments.add(new HutuiFragment().newInstance(HutuiSortManager.getInstance().getSortResult().get(i).mediaclass));
        }

    }

    private void initTabbar() {
        // Reads the stored "showHutui" time and overwrites it with now only when TimeTools says
        // the two fall on different days. The stored value is therefore replaced at most once per
        // day.
        long s = JsonUtils.getLong(LocalShareManager.getInstance().getJson("showHutui"), "value");
        if (!TimeTools.isSameDay(s, TimeTools.getNowMillis())) {
            LocalShareManager.getInstance().saveObject("showHutui", TimeTools.getNowMillis());
        }
        // The bar is configured with index 1 and set back to 1 in onResume, so this screen shows
        // as the selected bar item whenever it comes to the front.
        menuBar = TabbarConfigurator.configureMainTabbar(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 1);
        NavigationInfoManager.getInstance().setTabbar(menuBar);
    }

    /**
     * An empty string means no category has been chosen yet; onStrings uses this to decide between
     * reselecting a category and picking the first one.
     */
    private String currentMediaClass = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so category results are received only
        // while the activity is resumed.
        HutuiSortManager.getInstance().addListener(this);
        menuBar.setSelectId(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HutuiSortManager.getInstance().removeListener(this);
        JAnalyticsInterface.onPageEnd(HutuiTestActivity.this, "互推大厅");
        MobclickAgent.onPageEnd("互推");
        MobclickAgent.onPause(this);
        // Video players are released and the exit transition animation is turned off (0, 0) each
        // time the screen is paused.
        WqVideoPlayerShow.releaseAllVideos();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStrings(String... strings) {
        // Fragments are rebuilt from scratch on every result, so a repeated result cannot leave
        // duplicate pages.
        fragments.clear();
        buildFragments();
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates tabs from the adapter. They are removed next and replaced by
        // tabs tagged with HutuiSortData, because onPageSelected casts each tab's tag.
        tabLayout.setupWithViewPager(viewPager);
        progressBar.setVisibility(View.GONE);

        tabLayout.removeAllTabs();
        for (int i = 0; i < HutuiSortManager.getInstance().getSortResult().size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(HutuiSortManager.getInstance().getSortResult().get(i));
            tab.setText(HutuiSortManager.getInstance().getSortResult().get(i).mediaclassname);
            // Passing false adds the tab without selecting it; the selection is made explicitly
            // below.
            tabLayout.addTab(tab, false);
        }

        // If the user was on category A and the refreshed list still contains A, that tab is
        // selected again. If A is gone, no tab is selected here and the empty view keeps its
        // current visibility.
        if (!currentMediaClass.equals("")) {
            for (int i = 0; i < HutuiSortManager.getInstance().getSortResult().size(); i++) {
                if (currentMediaClass.equals(HutuiSortManager.getInstance().getSortResult().get(i).mediaclass)) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.select();
                    break;
                }
            }
        } else if (HutuiSortManager.getInstance().getSortResult().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Otherwise the first category becomes current. For example, a list [A, B] selects A
            // and records A's mediaclass.
            currentMediaClass = HutuiSortManager.getInstance().getSortResult().get(0).mediaclass;
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.select();
        }

    }

    @Override
    public void onNewbieRequired() {

        NewbieP2 newbieP2 = NewbieP2.newInstance();

        FragmentManager fragmentManager = getFragmentManager();

        // Both branches show the dialog under the tag NewbieP2's simple class name. The
        // DialogFragment case goes through VdsAgent.showDialogFragment.
        if (!(newbieP2 instanceof DialogFragment)) {
            newbieP2.show(fragmentManager, NewbieP2.class.getSimpleName());
        } else {
            VdsAgent.showDialogFragment((DialogFragment) newbieP2, fragmentManager, NewbieP2.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate only dispatched this activity to the store; CallbackManager keeps no reference
        // to it, so nothing is cleared here (clearing would drop MainActivity's LocalNewbieStore).
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs only when WqVideoPlayerShow.backPress returns false.
        if (!WqVideoPlayerShow.backPress()) {
            super.onBackPressed();
        }
    }
}
