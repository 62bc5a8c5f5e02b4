/*
 * Shows the screenshot-upload controls for a paid order. start takes only the end time from the
 * order detail, registers as a server-time listener and requests a reading. onTimeUpdate maps the
 * detail's success and issuccess fields, plus the time, to phases 1 to 5. setState rebuilds the
 * views through refresh only on a change, and updateCountdown rewrites the text on every tick.
 * release unregisters the listener and clears the activity reference.
 */
package com.evlato.liuda.ui.screen.order.state2;

import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.order.GzhYdjDetailManager;
import com.evlato.liuda.ui.customUI.buttons.FrameButton;
import com.evlato.liuda.ui.customUI.layouts.OrderCountdownButton;
import com.evlato.liuda.ui.screen.order.GzhYdjDetailActivity;
import com.evlato.liuda.utils.TimeTools;

public class PaidOrderState implements ServerTimeManager.TimeListener, OrderState {

    private long endTime;
    /**
     * -1 until the first tick; 1 reviewing, 2 approved, 3 upload needed with time left, 4 upload
     * window passed, 5 no review result.
     */
    private int state = -1;
    private GzhYdjDetailActivity activity;
    private OrderCountdownButton countdownButton;

    public PaidOrderState(GzhYdjDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        endTime = GzhYdjDetailManager.getInstance().getOrderDetail().endtime * 1000L;
        ServerTimeManager.getInstance().addListener(this);
        ServerTimeManager.getInstance().requestServerTime();
    }

    @Override
    public void resume() {
        activity.clearFeedback();
        activity.showFeedback();
    }

    @Override
    public void refresh() {
        activity.hideButtonGroup();
        // When paystatus is 1 only the hidden button group remains, and the help button keeps
        // whatever visibility it already had.
        if (GzhYdjDetailManager.getInstance().getOrderDetail().paystatus == 1) {//当前活动已支付
            return;
        }
        LinearLayout btnGroup = activity.getButtonGroup();
        // INVISIBLE keeps the help button's layout space; phases 1 and 3 make it visible again.
        activity.getHelpButton().setVisibility(View.INVISIBLE);
        switch (state) {
            case 1://审核中,显示审核中状态,显示数据截图帮助
                showReviewingButton(btnGroup);
                showDataHelp();
                break;
            case 2://审核通过,不显示任何按钮
                break;
            case 3://需上传数据截图,显示上传按钮及数据截图帮助
                showUploadButton(btnGroup);
                showDataHelp();
                break;
            case 4://上传截止时间已过
                break;
            case 5://没有审核
                break;
        }
    }

    @Override
    public void release() {
        ServerTimeManager.getInstance().removeListener(this);
        activity = null;
    }

    @Override
    public void onTimeUpdate(long time) {

        // A null success is checked before issuccess and forces phase 5; an issuccess other than
        // 0, 1 or 2 leaves the phase unchanged.
        if (GzhYdjDetailManager.getInstance().getOrderDetail().success == null) {
            setState(5);
        } else {
            switch (GzhYdjDetailManager.getInstance().getOrderDetail().issuccess) {
                case 0://审核中
                    setState(1);
                    break;
                case 1://审核通过
                    setState(2);
                    break;
                case 2://需上传数据截图
                    // Remaining time must be strictly positive; e.g. with endTime 500000 and time
                    // 500000 the phase is 4.
                    if (endTime - time > 0) {
                        setState(3);
                    } else {
                        setState(4);
                    }
                    break;
            }

        }

        updateCountdown(time);
    }

    private void updateCountdown(long time) {
        // The null check covers ticks where phase 3 was set but refresh returned early on
        // paystatus 1 and never created the button.
        if (state == 3 && countdownButton != null) {
            // Remaining milliseconds are truncated to whole seconds; e.g. 61999 ms shows as 61
            // seconds.
            countdownButton.setContent(TimeTools.formatDurationClock((endTime - time) / 1000) + "后未上传数据截图，订单失败");
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            refresh();
        }
    }

    private void showUploadButton(LinearLayout btnGroup) {
        btnGroup.setVisibility(View.VISIBLE);
        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("上传数据截图");
        btnGroup.addView(countdownButton);
        countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.openUploadDataPage();
            }
        });
    }

    private void showReviewingButton(LinearLayout btnGroup) {
        btnGroup.setVisibility(View.VISIBLE);
        // A status label with no click listener, stretched to the group's width.
        FrameButton button = new FrameButton(activity);
        button.setText("数据截图审核中...若审核未通过需重新上传");
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        btnGroup.addView(button);
    }


    private void showDataHelp() {
        activity.getHelpButton().setVisibility(View.VISIBLE);
        activity.getHelpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.openWebPage("数据截图帮助", "file:///android_asset/localHtml/gzhDataHelp.html");
            }
        });
    }

}
