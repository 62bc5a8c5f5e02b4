/*
 * Drives the receipt and screenshot-upload controls for a published order. start copies endtime
 * into both publishEndTime and uploadEndTime and stime into shareTime, scaling each from seconds
 * to milliseconds. It then registers for server time and requests a reading. Each onTimeUpdate
 * maps publish_audit and the current time to phases 0 to 5. setState rebuilds the button group and
 * help button through refresh only on a change, while updateCountdown refreshes the countdown text
 * on every tick. release unregisters the listener and nulls the activity.
 */
package com.evlato.liuda.ui.screen.order.state2;

import android.util.Log;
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

/**
 * 回执状态
 */

public class PublishOrderState implements ServerTimeManager.TimeListener, OrderState {
    /**
     * -1 until the first server time arrives; updateCountdown returns early for it.
     */
    private int state = -1;
    private long uploadEndTime;//回执后,上传数据的结束时间
    private long shareTime;//回执后,上传数据的开始时间
    /**
     * Set from the same endtime as uploadEndTime, so the receipt deadline and the upload deadline
     * coincide.
     */
    private long publishEndTime;//发布结束时间
    private GzhYdjDetailActivity activity;
    private OrderCountdownButton countdownButton;


    public PublishOrderState(GzhYdjDetailActivity activity) {
        this.activity = activity;
    }

    public void start() {
        long publishOpenTime = GzhYdjDetailManager.getInstance().getOrderDetail().starttime * 1000L;
        publishEndTime = GzhYdjDetailManager.getInstance().getOrderDetail().endtime * 1000L;

        shareTime = GzhYdjDetailManager.getInstance().getOrderDetail().stime * 1000L;

        uploadEndTime = GzhYdjDetailManager.getInstance().getOrderDetail().endtime * 1000L;

        ServerTimeManager.getInstance().addListener(this);

        ServerTimeManager.getInstance().requestServerTime();
    }

    public void resume() {
        activity.clearFeedback();
        activity.showFeedback();
    }

    public void refresh() {
        activity.hideButtonGroup();
        // Hidden before every switch; only phases 0, 1, 3 and 4 make it visible again.
        activity.getHelpButton().setVisibility(View.INVISIBLE);

        switch (state) {
            case 0://回执审核中,显示审核中按钮及回执帮助按钮
                showFeedbackButton();
                showFeedbackHelp();
                break;
            case 1://尚未填写回执,显示填写回执按钮和回执帮助按钮
                showFillButton();
                showFeedbackHelp();
                break;
            case 2://未填写回执已经过期,不显示任何按钮,也不显示任何帮助按钮
                break;
            case 3://回执成功,分享时间未到,显示上传数据截图按钮, 但是无法点击,此时应该显示上传数据截图帮助按钮
                showUploadDisabled();
                showDataHelp();
                break;
            case 4://回执成功,分享时间已到但还没有结束,显示上传数据截图的按钮,按钮可以点击,显示上传数据截图帮助按钮
                showUploadButton();
                showDataHelp();
                break;
            case 5://回执成功,但是分享时间结束,不显示任何按钮,也不显示任何帮助按钮
                break;
        }
    }

    public void release() {
        ServerTimeManager.getInstance().removeListener(this);
        activity = null;
    }

    @Override
    public void onTimeUpdate(long time) {
        // publish_audit 0 gives phase 0 whatever the time, 1 compares against shareTime and then
        // uploadEndTime, and 2 compares against publishEndTime. Any other value keeps the current
        // phase.
        switch (GzhYdjDetailManager.getInstance().getOrderDetail().publish_audit) {
            case 0:
                setState(0);
                break;
            case 1:
                // E.g. with shareTime 100000 and uploadEndTime 200000: time 50000 gives phase 3,
                // 150000 gives 4, and 200000 gives 5.
                if (time < shareTime) {
                    setState(3);
                } else if (time < uploadEndTime) {
                    setState(4);
                } else {
                    setState(5);
                }
                break;
            case 2:
                if (time < publishEndTime) {
                    setState(1);
                } else {
                    setState(2);
                }
                break;
        }

        updateCountdown(time);

    }

    private void updateCountdown(long time) {

        if (state == -1) {
            return;
        }
        // Phases 0, 2 and 5 have no countdown to update; phases 1, 3 and 4 rely on refresh having
        // created countdownButton for that phase.
        switch (state) {
            case 0:
            case 2:
            case 5:
                break;
            case 1:
                // E.g. 125000 ms before publishEndTime the text shows 125 seconds, and the fill
                // button stays enabled.
                countdownButton.setContent(TimeTools.formatDurationClock((publishEndTime - time) / 1000) + "后未填写回执，订单失败");
                countdownButton.getButton().setEnabled(true);
                break;
            case 3:
                // Shows only the day of shareTime, and the button is kept disabled until phase 4
                // begins.
                countdownButton.setContent("请于" + TimeTools.formatDateOnly(shareTime) + "当天上传数据截图");
                countdownButton.getButton().setEnabled(false);
                break;
            case 4:
                countdownButton.setContent(TimeTools.formatDurationClock((uploadEndTime - time) / 1000) + "后未上传数据截图，订单失败");
                countdownButton.getButton().setEnabled(true);
                break;
        }
    }


    public void setState(int state) {
        // The guard limits the view rebuild in refresh to real phase changes.
        if (this.state != state) {
            this.state = state;
            refresh();
        }
    }

    private void showUploadButton() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        LinearLayout btnGroup = activity.getButtonGroup();
        btnGroup.setVisibility(View.VISIBLE);

        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("上传数据截图");
        btnGroup.addView(countdownButton);
        countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("GzhYdjYifabuState", "click upload button..........");
                activity.openUploadDataPage();
            }
        });
    }

    /**
     * Has the same label as the upload button but gets no click listener; updateCountdown keeps it
     * disabled in phase 3.
     */
    private void showUploadDisabled() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        LinearLayout btnGroup = activity.getButtonGroup();
        btnGroup.setVisibility(View.VISIBLE);

        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("上传数据截图");
        btnGroup.addView(countdownButton);
        countdownButton.getButton().setEnabled(false);
    }

    private void showFeedbackHelp() {
        activity.getHelpButton().setVisibility(View.VISIBLE);
        activity.getHelpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.openWebPage("回执帮助", "file:///android_asset/localHtml/gzhFeedbackHelp.html");
            }
        });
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


    /**
     * A status button for a receipt under review; its click listener only logs.
     */
    private void showFeedbackButton() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        FrameButton button = new FrameButton(activity);
        button.setText("回执信息审核中...若审核未通过需重新提交");
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.getButtonGroup().addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("GzhYdjYifabuState", "click feedback button..........");
            }
        });
    }

    /**
     * Its countdown text and enabled flag are set afterwards by updateCountdown in phase 1.
     */
    private void showFillButton() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("填写回执");
        activity.getButtonGroup().addView(countdownButton);
        countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.openFeedbackPage();
            }
        });
    }

}
