/*
 * Custom LinearLayout holding a home-screen row of four menu buttons: sign-in, income rank, invite
 * rank and a product page. Three of the buttons start an activity, the sign-in button opens a link
 * page, and every click also sends an analytics count event. The sign-in button's icon and label
 * follow PointsManager's signed state. updateSignState() sets them at construction, on each
 * attach, and whenever PointsManager reports point info while the view is attached.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.ui.customUI.buttons.HomeV54MenuButton;
import com.evlato.liuda.ui.screen.higo.HigoProductActivity;
import com.evlato.liuda.ui.screen.newRank.IncomeRankActivity;
import com.evlato.liuda.ui.screen.newRank.InviteRankActivity;

public class HomeV54Menu extends LinearLayout implements StringListener {

    private Context context;

    private HomeV54MenuButton signButton;
    private HomeV54MenuButton rankButton;
    private HomeV54MenuButton inviteRankButton;
    private HomeV54MenuButton higoButton;

    public HomeV54Menu(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_v54_menu, this);

        // Sets full width and wrapped height here. A parent that supplies its own params when
        // adding the view overrides these.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.context = context;
        signButton = (HomeV54MenuButton) findViewById(R.id.btn0);
        rankButton = (HomeV54MenuButton) findViewById(R.id.btn1);
        inviteRankButton = (HomeV54MenuButton) findViewById(R.id.btn2);
        higoButton = (HomeV54MenuButton) findViewById(R.id.btn3);

        rankButton.setLabel("收入榜");
        inviteRankButton.setLabel("邀请榜");
        higoButton.setLabel("嗨购量");

        // This icon is only a placeholder. updateSignState below replaces it and also sets the
        // sign button's label, which is set nowhere else.
        signButton.setIcon(R.drawable.icon_home_menu_sign);
        rankButton.setIcon(R.drawable.icon_home_menu_phb);
        inviteRankButton.setIcon(R.drawable.icon_home_menu_red);
        higoButton.setIcon(R.drawable.index_higo_icon);

        updateSignState();

        signButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the page through MainActivity's link routing rather than with an activity
                // intent.
                MainActivity.openLinkPage(context, "20009");
                CountEvent event = new CountEvent("home_homesign_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });

        rankButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(context, IncomeRankActivity.class);
                context.startActivity(intent);
                CountEvent event = new CountEvent("home_homeranklist_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });
        inviteRankButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(context, InviteRankActivity.class);
                context.startActivity(intent);
                CountEvent event = new CountEvent("home_homepopular_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });
        higoButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(context, HigoProductActivity.class);
                context.startActivity(intent);

                CountEvent event = new CountEvent("home_homehigo_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });

    }


    public HomeV54Menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Refreshes on attach because no updates arrive while detached, and the signed state may have
     * changed in that time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PointsManager.getInstance().addListener(this);

        updateSignState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PointsManager.getInstance().removeListener(this);
    }

    /**
     * Only the point-info event refreshes the sign button. Other events and an empty argument list
     * are ignored.
     */
    @Override
    public void onStrings(String... data) {
        if (data.length > 0 && data[0].equals("GetPointInfoManager")) {
            updateSignState();
        }
    }


    /**
     * A getIsSigned value of 0 shows the unsigned icon and label. Any other value shows the signed
     * ones.
     */
    public void updateSignState() {

        if (PointsManager.getInstance().getIsSigned() == 0) {
            signButton.setIcon(R.drawable.icon_home_menu_sign);
            signButton.setLabel("未签到");
        } else {
            signButton.setIcon(R.drawable.icon_home_signed);
            signButton.setLabel("已签到");
        }
    }

}
