/*
 * Shows the invitation ranking list and the user's own rank, points and invite count. The
 * RecyclerView adapter is built once over InviteRankManager's rank list. Each onResume registers
 * for updates and requests ranks, and each onStrings callback posts refreshRank to the UI thread.
 * refreshRank hides the spinner, redraws the list and fills the personal row, and onPause
 * unregisters the listener.
 */
package com.evlato.liuda.ui.screen.newRank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.rank.InviteRankManager;
import com.evlato.liuda.control.app1.rank.adapter.InviteRankAdapter;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.invites.InviteRuleActivity;
import com.evlato.liuda.utils.LogUtils;

public class InviteRankActivity extends BaseSwipeBackActivity implements StringListener {


    private RecyclerView recyclerView;
    private InviteRankAdapter adapter;

    private ProgressBar progressBar;

    private View myRankLayout;
    private TextView myRankText;
    private TextView myNumText;
    private TextView myPointText;

    private WarningLayout emptyLayout;

    private int rankIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_rank);

        initHeader();
        initViews();

        setupAdapter();
    }

    /**
     * The adapter receives the getRankList result only here; refreshRank just calls
     * notifyDataSetChanged and never hands the adapter a new list.
     */
    private void setupAdapter() {
        adapter = new InviteRankAdapter(this, R.layout.layout_item_invite_rank, InviteRankManager.getInstance().getRankList());
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {

        recyclerView = findViewById(R.id.rank_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The spinner is visible from creation until the first onStrings callback reaches
        // refreshRank.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);


        myRankLayout = findViewById(R.id.layoutMyRank);
        myRankText = findViewById(R.id.tvMyRank);
        myNumText = findViewById(R.id.tvMyNum);
        myPointText = findViewById(R.id.tvMyPoint);
    }

    @Override
    protected void onResume() {
        // Requests ranks on every resume, so returning to this screen reloads the data.
        super.onResume();
        InviteRankManager.getInstance().addListener(this);
        InviteRankManager.getInstance().requestRanks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InviteRankManager.getInstance().removeListener(this);
    }

    /**
     * Transparent header with white title and back button; the right button opens
     * InviteRankRuleActivity.
     */
    private void initHeader() {
        NewHeader header = findViewById(R.id.header);
        header.getBg().setAlpha(0f);
        header.getTvTitle().setTextColor(-1);
        header.setTitle("邀请榜");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_white));
        RightTitleButton button = TitleButtonFactory.getInstance().createTitleButton(this, R.layout.layout_title_right_button_white);
        button.setLabel("规则");
        header.addRight(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(InviteRankActivity.this, InviteRankRuleActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * The message contents are ignored; every callback refreshes from InviteRankManager, posted to
     * the UI thread because refreshRank touches views.
     */
    @Override
    public void onStrings(String... msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshRank();
            }
        });

    }

    /**
     * Without a token, only the list is refreshed and the personal row is hidden. Otherwise
     * points, invite count and rank come from getCurrentRank, and a negative rank is shown as 未上榜.
     * For example, rank -1 gives 我的排名： 未上榜 and rank 7 gives 我的排名： 7.
     */
    private void refreshRank() {
        progressBar.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();

        if (!UserInfoManager.getInstance().hasWeiqtoken()) {
            myRankLayout.setVisibility(View.GONE);
            return;
        }

        myRankLayout.setVisibility(View.VISIBLE);
        LogUtils.logWarning("InviteRankActivity", "积分奖励： " + InviteRankManager.getInstance().getCurrentRank().points);
        LogUtils.logWarning("InviteRankActivity", "邀请人数： " + InviteRankManager.getInstance().getCurrentRank().num);
        myPointText.setText("积分奖励： " + InviteRankManager.getInstance().getCurrentRank().points);
        myNumText.setText("邀请人数： " + InviteRankManager.getInstance().getCurrentRank().num);

        if (InviteRankManager.getInstance().getCurrentRank().rank < 0) {
            myRankText.setText("我的排名： " + "未上榜");
        } else {
            myRankText.setText("我的排名： " + InviteRankManager.getInstance().getCurrentRank().rank);
        }
    }

}
