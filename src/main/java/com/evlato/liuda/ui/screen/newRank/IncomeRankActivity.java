/*
 * Shows the weekly income ranking as one pager tab per period, plus a row with the user's own
 * rank. onCreate registers with IncomeRankTabManager and requests the tab data, and results come
 * back through onStrings. There the first string says what arrived: the tab signal rebuilds the
 * pager, and the personal-rank signal fills the row. The selected position is kept in the static
 * IncomeRankTabManager.tabCount and restored each time the tabs are built.
 */
package com.evlato.liuda.ui.screen.newRank;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.rank.IncomeRankTabManager;
import com.evlato.liuda.control.app1.rank.adapter.TabPagerAdapter;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.fragment.IncomeRankFragment;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeRankActivity extends BaseSwipeBackActivity implements StringListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> titles;
    private WarningLayout emptyLayout;

    private TextView myIncomeText;
    private TextView myRankText;
    private View myRankLayout;
    private TextView weekText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_rank);

        initHeader();
        initEmptyView();
        initMyRankViews();

        IncomeRankTabManager.getInstance().addListener(this);
        IncomeRankTabManager.getInstance().requestTabs();
    }


    /**
     * Transparent header background and white (-1) title; the right button opens
     * IncomeRankRuleActivity.
     */
    private void initHeader() {
        NewHeader header = findViewById(R.id.header);
        header.getBg().setAlpha(0f);
        header.getTvTitle().setTextColor(-1);
        header.setTitle("收入榜");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_white));
        RightTitleButton button = TitleButtonFactory.getInstance().createTitleButton(this, R.layout.layout_title_right_button_white);
        button.setLabel("规则");
        header.addRight(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(IncomeRankActivity.this, IncomeRankRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initMyRankViews() {
        myIncomeText = findViewById(R.id.tvMyIncome);
        myRankText = findViewById(R.id.tvMyRank);
        myRankLayout = findViewById(R.id.layoutMyRank);
        weekText = findViewById(R.id.tvWeek);
    }


    private void initEmptyView() {
        emptyLayout = findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Pairs with removeListener in onPause; onCreate has already registered once before
        // requesting the tabs.
        super.onResume();
        IncomeRankTabManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IncomeRankTabManager.getInstance().removeListener(this);
    }


    @Override
    public void onStrings(String... msg) {
        // msg[0] names the sender; the IncomeRankManager case needs at least four strings (tag,
        // rank, income, period), otherwise indexing throws.
        String tag = msg[0];
        switch (tag) {
            case "IncomeRankTabManager":
                setupTabs();
                break;
            case "IncomeRankManager":
                updateMyRank(msg[1], msg[2], msg[3]);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the row when there is no token or rank is "0", and shows "-1" as 未上榜. Example: rank
     * "5", income "120", week "3" shows 我的排名： 5, 本周收入: 120元 and 第3期.
     */
    private void updateMyRank(String rank, String income, String week) {
        if (!UserInfoManager.getInstance().hasWeiqtoken() || rank.equals("0")) {
            myRankLayout.setVisibility(View.GONE);
            return;
        }
        myRankLayout.setVisibility(View.VISIBLE);
        if (rank.equals("-1")) rank = "未上榜";
        myRankText.setText("我的排名： " + rank);
        myIncomeText.setText("本周收入: " + income + "元");
        weekText.setText("第" + week + "期");

    }

    /**
     * Builds one fragment and title per period from getTotal, inserting each at index 0 so the
     * newest comes first. Example with a total of 3: i=2 gives 第3期\n进行中 and ends up first,
     * followed by 第2期 and 第1期, both marked 已发放. The static tabs list is replaced on each call and
     * kept in pager order.
     */
    private void setupTabs() {
        LogUtils.logWarning("IncomeRankActivity", "on tag change :" + IncomeRankTabManager.getInstance().getTotal());

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tablayout);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        IncomeRankTabManager.tabs = new ArrayList<>();
        for (int i = 0; i < IncomeRankTabManager.getInstance().getTotal(); i++) {
            String title1 = "第" + (i + 1) + "期";
            String title2;
            if (i == IncomeRankTabManager.getInstance().getTotal() - 1)
                title2 = title1 + "\n进行中";
            else
                title2 = title1 + "\n已发放";
            IncomeRankTabManager.IncomeRankTab tab = new IncomeRankTabManager.IncomeRankTab(i, i + 1 + "", title2);
            fragments.add(0, new IncomeRankFragment().newInstance(tab.name));
            IncomeRankTabManager.tabs.add(0, tab);
            titles.add(0, title2);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Saves the selected position in the static tabCount; positions count from the newest
        // period, so position 0 is the period still in progress.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int p = tabLayout.getSelectedTabPosition();
                IncomeRankTabManager.tabCount = p;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Restores the saved position; getTabAt returns null when it lies outside the new tab
        // count, and then no tab is re-selected here.
        TabLayout.Tab savedTab = tabLayout.getTabAt(IncomeRankTabManager.tabCount);
        if (savedTab != null) savedTab.select();
    }
}
