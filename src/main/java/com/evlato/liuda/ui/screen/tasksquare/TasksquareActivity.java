/*
 * Builds a tabbed task screen. onCreate sets a translucent status bar, loads the layout, then sets
 * up the header, status views, bottom tabbar and tab pager in that order. The pager gets one
 * fragment per entry of TaskSquareManager.TABS. The selected position is written back to the
 * static TaskSquareManager.currentTab, so the same tab is selected again the next time this screen
 * is built. As a NewbieCallback, onNewbieRequired decides whether to show the NewbieMytask guide
 * dialog.
 */
package com.evlato.liuda.ui.screen.tasksquare;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.tasksquare.adapter.TabFragmentAdapter;
import com.evlato.liuda.control.app1.task2.TaskSquareManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.newbies.newbieLdV2_1.NewbieMytask;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.fragment.TasksquareFragment;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.TimeTools;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TasksquareActivity extends BaseActivity implements NewbieCallback {

    private TabFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdvCustomTabbar tabbar;
    public NewHeader header;
    private WarningLayout emptyLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any content is set, which is why this block
        // comes ahead of setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Every setup call below looks up views by id in this layout, so they must all run after
        // it.
        setContentView(R.layout.activity_tasksquare);//页面加载
        // header
        setupHeader();
        // Must run before setupTabs, because setupTabs hides progressBar and progressBar is only
        // assigned here.
        setupStatusViews();
        setupTabbar();
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatched again on every resume, so the newbie check runs each time this activity
        // returns to the front.
        CallbackManager.getInstance().dispatchMessage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animation resources turns off the window transition when the activity
        // leaves the front.
        this.overridePendingTransition(0, 0);
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tablayout);
        List<Fragment> frag = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Fragments and titles are added at the same index, so page i and title i both come from
        // TABS[i].
        for (int i = 0; i < TaskSquareManager.TABS.length; i++) {
            LogUtils.logWarning("TasksquareActivity", "type: " + TaskSquareManager.TABS[i].tabId);
            // newInstance is called on a throwaway instance, and only the fragment it returns,
            // built for this tab's tabId, goes into the list.
            frag.add(new TasksquareFragment().newInstance(TaskSquareManager.TABS[i].tabId));
            titles.add(TaskSquareManager.TABS[i].label);

        }

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), frag, titles);
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page from the adapter's titles, so the tabs exist before
        // getTabAt is called below.
        tabLayout.setupWithViewPager(viewPager);
        progressBar.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored in a static field so the choice outlives this activity instance.
                TaskSquareManager.currentTab = tabLayout.getSelectedTabPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is already attached, so this restore also writes currentTab again, with the
        // same value.
        tabLayout.getTabAt(TaskSquareManager.currentTab).select();
    }

    private void setupHeader() {
        // From API 23 the status bar icons are drawn dark. LAYOUT_FULLSCREEN lets the content
        // extend under the translucent status bar set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        header = findViewById(R.id.header);
        header.setTitle("任务广场");
        RightTitleButton taskBtn = TitleButtonFactory.getInstance().createTitleButton(this, R.layout.layout_icon_my_task);
        // The label is cleared, so the button shows only what its layout provides.
        taskBtn.setLabel("");
        header.addRight(taskBtn);
        taskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is first reported to the instrumentation agent, then handled.
                VdsAgent.onClick(this, v);
                MainActivity.openLinkPage(TasksquareActivity.this, "52");
            }
        });

    }

    private void setupStatusViews() {
        emptyLayout = findViewById(R.id.empty);
        // The empty view gets its text but starts hidden, and nothing in this class makes it
        // visible again.
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    private void setupTabbar() {
        // 不是同一天时记录当前时间
        JSONObject jsonStr = LocalShareManager.getInstance().getJson("showHutui");
        // Only a change of day causes a write: e.g. a stored time from yesterday fails isSameDay
        // and is replaced by now, while repeated opens on the same day leave the stored time
        // alone.
        long millis = JsonUtils.getLong(jsonStr, "value");
        if (!TimeTools.isSameDay(millis, TimeTools.getNowMillis())) {
            LocalShareManager.getInstance().saveObject("showHutui", TimeTools.getNowMillis());
        }

        tabbar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        // The tabbar returned here replaces the one found in the layout, and this returned
        // instance is the one NavigationInfoManager holds.
        tabbar = TabbarConfigurator.configureMainTabbar(this, tabbar, 1);

        NavigationInfoManager.getInstance().setTabbar(tabbar);
    }

    @Override
    public void onNewbieRequired() {
        // The guide is only considered when the user has a weiqtoken.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            String text = CallbackManager.getInstance().getText();
            // The fourth character of CallbackManager's text works as a flag; when it is '1', no
            // dialog is shown.
            if (text.charAt(3) != '1') {
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // If a fragment tagged "NewbieP2" is already attached, the method returns, so
                    // this guide is never stacked on top of it.
                    Fragment fragmentP2 = fragmentManager.findFragmentByTag("NewbieP2");
                    if (fragmentP2 != null) {
                        return;
                    }
                } catch (Exception e) {
                    // A failed lookup is only logged, and the method goes on to show the dialog.
                    LogUtils.logWarning("TasksquareActivity", "show dialog exception");
                }
                NewbieMytask newbieHelloLoading = NewbieMytask.newInstance();
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Which branch runs depends on NewbieMytask's type: a DialogFragment is shown
                // through the agent so the display is tracked, and anything else calls show
                // directly.
                if (!(newbieHelloLoading instanceof DialogFragment)) {
                    newbieHelloLoading.show(fragmentManager, "NewbieMytask");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) newbieHelloLoading, fragmentManager, "NewbieMytask");
                }
            }
        }
    }

}
