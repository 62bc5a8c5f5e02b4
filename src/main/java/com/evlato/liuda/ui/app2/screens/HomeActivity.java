package com.evlato.liuda.ui.app2.screens;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.cases.CaseListManager;
import com.evlato.liuda.control.app2.cases.adapter.CaseAdapter;
import com.evlato.liuda.control.app2.home.HomeManager;
import com.evlato.liuda.control.app2.message.MessageBoxManager;
import com.evlato.liuda.control.app2.navigation.NavigationManager;
import com.evlato.liuda.model.app2.cases.CaseData;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.NewsButton;
import com.evlato.liuda.ui.app2.customUi.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.newbies.NewbieV1P1;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.app2.customUi.viewPage.ViewPageSwitcher;
import com.evlato.liuda.ui.app2.navigation.TabbarConfigurer;
import com.evlato.liuda.ui.app2.screens.caseDetail.CaseDetailActivity;
import com.evlato.liuda.ui.app2.screens.caseDetail.PromotionWebActivity;
import com.evlato.liuda.ui.app2.screens.messages.MyMessageActivity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements StringListener, NewbieCallback, EnterFrameManager.FrameListener {
    private AdvCustomTabbar tabbar;
    private ViewPageSwitcher pageSwitcher;
    private NewsButton newsButton;
    private PullToRefreshListView caseListView;
    private CaseAdapter caseAdapter;
    private Header header;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19. requestWindowFeature must run before
        // setContentView or it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_home_app2);

        header = (Header) findViewById(R.id.header);
        header.setTitle("遛达");


        //页签
        tabbar = TabbarConfigurer.configure(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 0);
        //NavigationManager中设置当前tabbar
        NavigationManager.getInstance().setTabbar(tabbar);

        pageSwitcher = new ViewPageSwitcher(HomeActivity.this);
        pageSwitcher.startAutoScroll();

        newsButton = (NewsButton) findViewById(R.id.btnNews);
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(HomeActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });

        caseListView = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        caseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The list position counts the header rows (the banner added below and the
                // pull-to-refresh header), so the row id is used as the index into caseAdapter
                // instead. Header rows report -1.
                if (id < 0) return;
                CaseData data = (CaseData) caseAdapter.getItem((int) id);
                // Only cases whose is_open is "3" open the native detail screen; every other value
                // opens the web promotion page with its title and url.
                if (data.is_open.equals("3")) {
                    Intent intent = new Intent(HomeActivity.this, CaseDetailActivity.class);
                    intent.putExtra("caseId", data.id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, PromotionWebActivity.class);
                    intent.putExtra("caseId", data.id);
                    intent.putExtra("title", data.taskname);
                    intent.putExtra("url", data.url);
                    startActivity(intent);
                }

            }
        });


        caseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                CaseListManager.getInstance().refresh();
                HomeManager.getInstance().requestNews();
                MessageBoxManager.getInstance().requestMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                CaseListManager.getInstance().loadMore();
            }
        });

        caseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (pageSwitcher != null) {
                    Log.d("HomeActivity", "vps y : " + pageSwitcher.getY());
                    // The banner is a list header, so its y goes negative as it scrolls off the
                    // top. Example: banner 400 px, header 100 px, y -150 gives alpha 150 / 300 =
                    // 0.5.
                    int scrollY = Math.abs((int) pageSwitcher.getY());
                    if (scrollY == 0) {
                        setHeaderAlpha(0);
                    } else {
                        setHeaderAlpha((float) scrollY / (pageSwitcher.getHeight() - header.getHeight()));
                    }
                }
            }
        });

        // BOTH turns on pull-down refresh and pull-up loadMore in the listener above.
        caseListView.setMode(PullToRefreshBase.Mode.BOTH);
        caseAdapter = new CaseAdapter(this, R.layout.list_item_an_li, CaseListManager.getInstance().getResultCases());
        caseListView.setAdapter(caseAdapter);
        ((ListView)caseListView.getRefreshableView()).addHeaderView(pageSwitcher);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.icon_case_empty);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据", "#a9a9a9"));

        MessageBoxManager.getInstance().setListener(new MessageBoxManager.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int newCount) {

                Log.d("HomeActivity", "message box change..." + newCount);
                // Counts of 100 or more show "99+", 1 to 99 show the number, and zero or less
                // clears the badge.
                if (newCount >= 100) {
                    newsButton.setTipsContent("99+");
                } else if (newCount > 0) {
                    newsButton.setTipsContent("" + newCount);
                } else {
                    newsButton.setTipsContent("");
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Application.getInstance().checkBackKey(this);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateManager.getInstance().showUpdateDialog(this);
        // These listeners are added on every resume and removed in onPause, so this screen only
        // gets updates while it is in front.
        HomeManager.getInstance().addListener(HomeActivity.this);
        CaseListManager.getInstance().addListener(HomeActivity.this);
        NavigationManager.getInstance().setTabbar(tabbar);
        tabbar.setSelectId(0);

        HomeManager.getInstance().requestNews();

        CaseListManager.getInstance().refresh();


        pageSwitcher.startAutoScroll();

        // The spinner is shown only when no cases are cached yet. refreshCaseList fades it out.
        if (CaseListManager.getInstance().getResultCases().size() <= 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        updateNewsButton();

        MessageBoxManager.getInstance().requestMessages();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resources turn off the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
        HomeManager.getInstance().removeListener(HomeActivity.this);
        CaseListManager.getInstance().removeListener(HomeActivity.this);
        pageSwitcher.stopAutoScroll();
    }

    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            // strings[0] names the sender. The case label must match the sender's key exactly.
            switch (strings[0]) {
                case "CaseListMananger":
                    refreshCaseList();
                    break;
            }
        }

        if (strings.length > 0 && strings[0].equals("HomeManager")) {
            // A HomeManager message must carry a second entry naming the change.
            switch (strings[1]) {
                case "page switcher data change":
                    loadBanners();
                    break;
            }
        }
    }

    private void refreshCaseList() {

        Log.d("HomeActivity", "update case list!!!! " + CaseListManager.getInstance().getResultCases());
        caseAdapter.notifyDataSetChanged();
        caseListView.onRefreshComplete();
        // The progress bar is set to GONE only when the fade-out ends, so the fade stays visible.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_alpha_animation);
        progressBar.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Shows the empty-state view whenever the adapter has no cases, including after a refresh
        // that returned none.
        if (caseAdapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    private void loadBanners() {
        // Fall back to a bundled placeholder image when no banner images arrived
        if (HomeManager.getInstance().getPageSwitcherData().images == null) {
            // The placeholder is stored in the shared data, so later calls see a non-null list and
            // reuse it.
            HomeManager.getInstance().getPageSwitcherData().images = new ArrayList<>();
            PageData data = new PageData();
            data.picId = R.drawable.wqd1;
            HomeManager.getInstance().getPageSwitcherData().images.add(data);
        }
        pageSwitcher.setVisibility(View.VISIBLE);
        pageSwitcher.setImageList(HomeManager.getInstance().getPageSwitcherData().images);
        pageSwitcher.setInterval(HomeManager.getInstance().getPageSwitcherData().interval);
    }

    @Override
    public void onFrame(long deltaTime) {
        startActivity(new Intent(this, CaseDetailActivity.class));
    }


    public void setHeaderAlpha(float alpha) {
        // Values above 1 are clamped, including Infinity when the banner and header heights are
        // equal. There is no lower clamp, and the scroll handler passes only non-negative values.
        float realAlpha = alpha > 1 ? 1 : alpha;
        header.setAlpha(realAlpha);
    }

    private void updateNewsButton() {
        // The message button is shown only when a non-blank token exists.
        if (StringTools.isBlank(UserDataManager.getInstance().getWeiqToken())) {
            newsButton.setVisibility(View.GONE);
        } else {
            newsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNewbieRequired() {
        Log.d("HomeActivity", "show newbie    page:" + this);
        NewbieV1P1 newbiePage = new NewbieV1P1();
        FragmentManager fm = getFragmentManager();
        // Both branches show the page under the tag "NewbieV1P1". The second goes through
        // VdsAgent.
        if (!(newbiePage instanceof DialogFragment)) {
            newbiePage.show(fm, "NewbieV1P1");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) newbiePage, fm, "NewbieV1P1");
        }
    }
}
