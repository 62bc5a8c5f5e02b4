/*
 * Drives the buttons of a published order through two phases: submitting a receipt and later
 * uploading data screenshots. start() converts the order's times from seconds to milliseconds and
 * subscribes to server-time ticks. onTimeUpdate maps publish_audit and the clock to a numeric
 * state, setState redraws the buttons only when that state changes, and updateCountdown refreshes
 * the countdown text on every tick. The show methods share countdownButton, which the most recent
 * one replaces, and the help button opens the help page for the current phase. stop() unsubscribes
 * and releases the activity.
 */
package com.evlato.liuda.ui.screen.order.state;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.ui.customUI.buttons.FrameButton;
import com.evlato.liuda.ui.customUI.layouts.OrderCountdownButton;
import com.evlato.liuda.ui.screen.order.GzhOrderDetailActivity;
import com.evlato.liuda.utils.TimeTools;

import java.util.Date;

/**
 * 公众号已发布状态机
 */
public class PublishOrderState implements ServerTimeManager.TimeListener, OrderState {

    /**
     * Stays -1 until the first tick; the case labels in updateView describe states 0 to 5.
     */
    private int currentState = -1;

    private GzhOrderDetailActivity activity;

    private OrderCountdownButton countdownButton;
    private long endTime;
    private long imageStartTime;
    /**
     * Read from the same endtime as endTime; only imageStartTime comes from a separate field,
     * stime.
     */
    private long imageOverTime;

    public PublishOrderState(GzhOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        long start = OrderDetailManager.getInstance().getOrderDetail().starttime
                * 1000L;
        endTime = OrderDetailManager.getInstance().getOrderDetail().endtime
                * 1000L;
        imageStartTime = OrderDetailManager.getInstance().getOrderDetail().stime
                * 1000L;
        imageOverTime = OrderDetailManager.getInstance().getOrderDetail().endtime
                * 1000L;
        ServerTimeManager.getInstance().addListener(this);
        Log.d("GzhYifabuState", "endtime:" + endTime + " dataImageStartTime:"
                + imageStartTime + "  dataImageOverTime:" + imageOverTime);
        Log.d("GzhYifabuState", new Date(ServerTimeManager.getInstance()
                .getServerTime()).toString());
        ServerTimeManager.getInstance().requestServerTime();
    }

    @Override
    public void refresh() {
        activity.clearFeedback();
        activity.showFeedbackInfo();
    }

    @Override
    public void updateView() {
        activity.hideButtonGroup();
        // Hidden first, so states 2 and 5 and any unlisted value end with neither buttons nor
        // help.
        activity.getHelpButton().setVisibility(View.INVISIBLE);
        switch (currentState) {
            case 0:// 回执审核中
                showFeedbackPending();
                showFeedbackHelpButton();
                break;
            case 1:// 回执可填写
                showFeedbackButton();
                showFeedbackHelpButton();
                break;
            case 3:// 数据截图等待提交
                showUploadDisabled();
                showDataHelpButton();
                break;
            case 4:// 数据截图可提交
                showUploadButton();
                showDataHelpButton();
                break;
            case 2:// 回执填写时间已过
            case 5:// 数据截图时间已过
            default:
                break;
        }
    }

    private void showFeedbackHelpButton() {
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

    private void showDataHelpButton() {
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

    private void showFeedbackButton() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        // Replaces the stored countdown button so that updateCountdown writes to the one now on
        // screen.
        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("填写回执");
        activity.getButtonGroup().addView(countdownButton);
        countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.startFeedbackActivity();
            }
        });
    }

    private void showFeedbackPending() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        FrameButton button = new FrameButton(activity);
        button.setText("回执信息审核中...若审核未通过需重新提交");
        button.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        activity.getButtonGroup().addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                Log.d("GzhYifabuState", "click feedback button..........");
            }
        });
    }

    private void showUploadButton() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        final LinearLayout layout = activity.getButtonGroup();
        layout.setVisibility(View.VISIBLE);
        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("上传数据截图");
        layout.addView(countdownButton);
        countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("GzhYifabuState", "click upload button..........");
                activity.startUploadDataActivity();
            }
        });
    }

    private void showUploadDisabled() {
        activity.getButtonGroup().setVisibility(View.VISIBLE);
        final LinearLayout layout = activity.getButtonGroup();
        layout.setVisibility(View.VISIBLE);
        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("上传数据截图");
        layout.addView(countdownButton);
        // Disabled from creation. In state 3, updateCountdown keeps it disabled and shows the day
        // uploads open.
        countdownButton.getButton().setEnabled(false);
    }

    @Override
    public void stop() {
        ServerTimeManager.getInstance().removeListener(this);
        activity = null;
    }

    @Override
    public void onTimeUpdate(long timeInMillis) {
        // 0 means receipt review (state 0), 1 puts the order in the screenshot phase and 2 in the
        // receipt phase. Any other value keeps the current state.
        switch (OrderDetailManager.getInstance().getOrderDetail().publish_audit) {
            case 0:
                setState(0);
                break;
            case 1:
                // Example: stime 1,000 s and endtime 5,000 s give 1,000,000 ms and 5,000,000 ms. A
                // tick at 3,000,000 ms is past the first and before the second, so the state is 4.
                if (timeInMillis < imageStartTime) {
                    setState(3);
                } else if (timeInMillis < imageOverTime) {
                    setState(4);
                } else {
                    setState(5);
                }
                break;
            case 2:
                // A tick exactly equal to endTime already counts as expired, giving state 2.
                if (timeInMillis < endTime) {
                    setState(1);
                } else {
                    setState(2);
                }
                break;
        }
        // Runs on every tick, including when publish_audit matched no case.
        updateCountdown(timeInMillis);
    }

    private void updateCountdown(long now) {

        // States 0, 2 and 5 have no case here, so their text is left as it is.
        if (currentState != -1) {
            switch (currentState) {
                case 1:
                    countdownButton.setContent(TimeTools
                            .formatDurationClock((endTime - now) / 1000)
                            + "后未填写回执，订单失败");
                    countdownButton.getButton().setEnabled(true);
                    break;
                case 3:
                    // Shows the day uploads open rather than a remaining duration.
                    countdownButton.setContent("请于"
                            + TimeTools.formatDateOnly(imageStartTime)
                            + "当天上传数据截图，以获得订单收入");
                    countdownButton.getButton().setEnabled(false);
                    break;
                case 4:
                    countdownButton.setContent(TimeTools
                            .formatDurationClock((imageOverTime - now) / 1000)
                            + "后未上传数据截图，将无法获得订单收入");
                    countdownButton.getButton().setEnabled(true);
                    break;
            }
        }
    }

    public void setState(int state) {
        // Redraws only on a change, because each updateView run adds fresh buttons.
        if (currentState != state) {
            currentState = state;
            updateView();
        }
    }

}
