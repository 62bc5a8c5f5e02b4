/*
 * Shows the user's points-task screen: the point total, the daily sign-in state, counts of items
 * sent and forwarded, and which share tasks are done, with buttons that open the matching screens.
 * onCreate builds the transparent header and looks up the views. Each onResume sends two requests
 * through HttpManager, registers this activity for their keys and rebinds every click listener
 * from the current PointsManager state. Responses come back through onResponse, which routes them
 * by request key to a handler that parses the JSON and updates the views. onPause removes the same
 * keys, so this activity listens only while resumed.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.IsShareTwoRequest;
import com.evlato.liuda.netWork.request.TaskTabCountRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.more.InviteFriendActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PointTaskActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * The strings here must match the case labels in onResponse exactly, because routing depends
     * on them. The same array is registered in onResume and removed in onPause.
     */
    public static final String[] requestKeys = {"task tab count req", "is share two req"};

    private RelativeLayout sentLayout; // 我发的
    private RelativeLayout forwardLayout; // 我转的

    private ImageView sentIcon; // 我发的图标
    private ImageView forwardIcon; // 我转的图标，
    private TextView sentText; // 我发的文本
    private TextView forwardText; // 我转的的文本

    private TextView pointText; // 积分文本
    private TextView nextPointText; // 明天可得积分的文本

    private Button forwardButton; // 去转发按钮
    private Button signButton; // 签到按钮
    private ImageView signIcon; // 签到完成的标志




    private Button inviteButton; // 邀请好友按钮
    private Button shareArticleButton; // 分享文章
    private Button shareReportButton; // 分享报告按钮

    private ImageView shareArticleIcon; // 分享文章完成标志
    private ImageView shareReportIcon; // 分享报告完成图标

    /**
     * Looked up as a plain View, so any view type with this id works. It opens the same link page
     * as forwardButton.
     */
    private View taskView; // 任务按钮

    /**
     * Created in onCreate and added to the header, but its click listener is attached in
     * bindClickListeners, so it does nothing until the first onResume.
     */
    private RightTitleButton rulesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, because every findViewById there searches
        // this content view.
        setContentView(R.layout.activity_point_task);

        NewHeader header = (NewHeader)findViewById(R.id.header);
        // Alpha 0 makes the header background fully transparent. The title text and both header
        // buttons use white variants to match.
        header.getBg().setAlpha(0.0F);
        header.getTvTitle().setTextColor(Color.WHITE);
        header.setTitle("积分任务");
        BackButton btnLeft = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_white);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(btnLeft);
        header.setLeftItems(leftItems);

        rulesButton = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_title_right_button_white);
        rulesButton.setLabel("积分规则");
        header.addRight(rulesButton);
        // Must run after setContentView and before onResume, because bindClickListeners in
        // onResume uses every view found here.
        initViews();
    }

    /**
     * Only looks up views. Text and listeners are set later in bindClickListeners, once per
     * resume.
     */
    private void initViews()
    {
        sentIcon = (ImageView)findViewById(R.id.iv_wfd);
        sentText = (TextView)findViewById(R.id.tv_wfd);
        sentLayout = (RelativeLayout)findViewById(R.id.rl_wfd)     ;

        forwardIcon = (ImageView)findViewById(R.id.iv_wzd);
        forwardText = (TextView)findViewById(R.id.tv_wzd);
        forwardLayout = (RelativeLayout)findViewById(R.id.rl_wzd);
        pointText = (TextView)findViewById(R.id.tv_point);
        nextPointText = (TextView)findViewById(R.id.tv_next_point);
        forwardButton = (Button)findViewById(R.id.btn_forward);
        signButton = (Button)findViewById(R.id.btn_sign);
        signIcon = (ImageView)findViewById(R.id.iv_sign);

        inviteButton = (Button)findViewById(R.id.btn_share_friend);
        shareArticleButton = (Button)findViewById(R.id.btn_share_article);
        shareReportButton = (Button)findViewById(R.id.btn_share_report);

        shareArticleIcon = (ImageView)findViewById(R.id.iv_share_article);
        shareReportIcon = (ImageView)findViewById(R.id.iv_share_report);

        taskView = findViewById(R.id.btn_task);
    }

    /**
     * Runs on every onResume, not once, so the point total and sign-in state are re-read from
     * PointsManager each time the screen comes back, for example after returning from
     * SignActivity. Each setOnClickListener call replaces the previous listener, so repeated calls
     * do not stack handlers.
     */
    private void bindClickListeners()
    {
        // Concatenating with an empty string turns the total into text; for example, 120 becomes
        // "120".
        pointText.setText( "" + PointsManager.getInstance().getAllPoint()); // 设置积分总数

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same call and argument as taskView below, so both entry points open the same
                // page.
                MainActivity.openLinkPage(PointTaskActivity.this, "13"); // 转发
            }
        });

        // 0 is treated as not signed: the hint invites a sign-in and the enabled button opens
        // SignActivity. Any other value shows the button as completed, and the hint shows
        // tomorrow's reward.
        if(PointsManager.getInstance().getIsSigned() == 0)
        {
            nextPointText.setText("签到得积分，连续签到多倍积分");

            signButton.setVisibility(View.VISIBLE);
            signButton.setEnabled(true);
            signButton.setText("签到");
            signIcon.setVisibility(View.GONE);
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(PointTaskActivity.this, SignActivity.class);
                    startActivity(intent);
                }
            });
        }
        else
        {
            // For example, if getAfterPoint returns 5, the text reads 明天签到获得5积分哦！
            nextPointText.setText("明天签到获得" + PointsManager.getInstance().getAfterPoint() + "积分哦！");
            signButton.setVisibility(View.VISIBLE);
            // Disabled, so the button takes no clicks while it shows 已完成, whatever listener it
            // holds.
            signButton.setEnabled(false);
            signButton.setText("已完成");
            signIcon.setVisibility(View.VISIBLE);
            signIcon.setVisibility(View.GONE);
        }

        sentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Marks the icon and text as pressed so both show their pressed look as the next
                // screen opens.
                sentIcon.setPressed(true);
                sentText.setPressed(true);
                Intent intent = new Intent(PointTaskActivity.this, MySendActivity.class);
                startActivity(intent);
            }
        });

        forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                forwardIcon.setPressed(true);
                forwardText.setPressed(true);
                Intent intent = new Intent(PointTaskActivity.this, MyForwardActivity.class);
                startActivity(intent);
            }
        });

        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(PointTaskActivity.this, PointRuleOrgActivity.class);
                startActivity(intent);

                // The count event is logged after startActivity, so the rules screen opens even if
                // the event call is slow.
                CountEvent event = new CountEvent("personalcenter_score_rules_click");
                JAnalyticsInterface.onEvent(PointTaskActivity.this, event);
            }
        });

        // 分享达人

        shareArticleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tags the intent with this screen's name under the "name" extra, so
                // HomeV5Activity receives it.
                Intent intent = new Intent(PointTaskActivity.this, HomeV5Activity.class);
                intent.putExtra("name", "PointTaskActivity");
                startActivity(intent);
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PointTaskActivity.this, InviteFriendActivity.class);
                startActivity(intent);
            }
        });

        shareReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PointTaskActivity.this, MyHutuiActivity.class);
                startActivity(intent);
            }
        });

        taskView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MainActivity.openLinkPage(PointTaskActivity.this, "13"); // 转发
            }
        });
    }

    /**
     * Public, with a single View parameter, which is the signature Android requires for an
     * android:onClick handler declared in a layout. Nothing in this class calls it directly.
     */
    public void goRecord(View v)
    {
        Intent intent = new Intent(this, PointListActivity.class);
        startActivity(intent);

        CountEvent event = new CountEvent("personalcenter_score_scorerecord_click");
        JAnalyticsInterface.onEvent(PointTaskActivity.this, event);

    }

    /**
     * Only enqueues the request. The result is handled by handleTaskTabCountResponse once
     * onResponse receives it.
     */
    private void requestTaskTabCount()
    {
        RequestPackage requestPackage = TaskTabCountRequest.build();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Only enqueues the request. The result is handled by handleShareTwoResponse once onResponse
     * receives it.
     */
    private void requestShareTwo()
    {
        RequestPackage requestPackage = IsShareTwoRequest.build();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String requestKey, String result) {
        switch(requestKey)
        {
            case "task tab count req":
                handleTaskTabCountResponse(result);
                break;
            case "is share two req":
                handleShareTwoResponse(result);
                break;
        }
    }

    private void handleShareTwoResponse(String result) {
        // The JSON is parsed only when handleError returns false. A status other than "success"
        // leaves every view unchanged.
        if(RespErrorManager.handleError(result) == false )
        {
            try {
                int shareType = -1;
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("status").equals("success"))
                {
                    // 1:文章已分享 2:报告已分享 3:两者都已分享

                    String type = jsonObject.getString("data_type");
                    // Maps data_type to an int: "0" to "3" keep their value and anything else
                    // becomes -1. A missing data_type makes getString throw, and the catch below
                    // leaves the views as they were.
                    switch(type)
                    {
                        case "0":
                            shareType = 0;
                            break;
                        case "1":
                            shareType = 1;
                            break;
                        case "2":
                            shareType = 2;
                            break;
                        case "3":
                            shareType = 3;
                            break;
                        default:
                            shareType = -1;
                            break;
                    }

                    // Only ever hides buttons and shows done icons, so 0 or -1 leaves whatever an
                    // earlier response set. For example, "3" hides both share buttons and shows
                    // both icons, while "1" changes only the article pair.
                    switch (shareType)
                    {
                        case 1:
                            shareArticleButton.setVisibility(View.GONE);
                            shareArticleIcon.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            shareReportButton.setVisibility(View.GONE);
                            shareReportIcon.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            shareArticleButton.setVisibility(View.GONE);
                            shareArticleIcon.setVisibility(View.VISIBLE);

                            shareReportButton.setVisibility(View.GONE);
                            shareReportIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
            catch(Exception ex)
            {
                // Any parse failure, including a missing key, is only logged.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Expects a data object holding taskcount and ordercount. For example, 4 and 7 show 我发的(4) and
     * 我转的(7). If ordercount is missing, getString throws after sentText is already set, so only
     * the first label updates.
     */
    private void handleTaskTabCountResponse(String result) {
        if(RespErrorManager.handleError(result) == false )
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("status").equals("success"))
                {
                    JSONObject dataObject = JsonUtils.getJsonObject(jsonObject, "data");
                    sentText.setText("我发的(" + dataObject.getString("taskcount") + ")");
                    forwardText.setText("我转的(" + dataObject.getString("ordercount") + ")");
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "积分任务");
        MobclickAgent.onPageStart("积分任务");
        MobclickAgent.onResume(this);

        // Both requests are sent again on every resume, so the counts and share state refresh
        // after returning from any screen opened here.
        requestShareTwo();
        requestTaskTabCount();
        HttpManager.getInstance().addListeners(requestKeys, this);
        // Runs last in onResume, so the listeners and sign-in views reflect PointsManager as it
        // stands now.
        bindClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page names passed here must equal those given to onPageStart in onResume, so each
        // start is paired with its end.
        JAnalyticsInterface.onPageEnd(this, "积分任务");
        MobclickAgent.onPageEnd("积分任务");
        MobclickAgent.onPause(this);
        // Removes the same key array that onResume added, so the two calls stay paired.
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }
}
