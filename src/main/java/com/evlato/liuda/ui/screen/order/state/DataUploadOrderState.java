/*
 * Drives the button area of the order detail screen while data screenshots are due. start() reads
 * the order's end time and subscribes to server-time ticks, and each tick in onTimeUpdate maps the
 * order's success fields and the clock to a numeric state. setState redraws the buttons through
 * updateView only when that state changes, while updateCountdown rewrites the countdown text on
 * every tick. stop() unsubscribes and drops the activity, so no tick should be handled afterwards.
 */
package com.evlato.liuda.ui.screen.order.state;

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

/**
 * 公众号数据截图状态机
 */
public class DataUploadOrderState implements ServerTimeManager.TimeListener, OrderState {

    /**
     * Starts at -1 so the first tick always triggers a redraw. onTimeUpdate sets 5 when success is
     * null, and 1, 2, or 3 or 4, when issuccess is 0, 1 or 2.
     */
    private int currentState = -1;
    private GzhOrderDetailActivity activity;
    private long endTime;
    private OrderCountdownButton countdownButton;

    public DataUploadOrderState(GzhOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        // Order times are in seconds. Multiplying by 1000L in long arithmetic gives milliseconds
        // that can be compared with the server clock without int overflow.
        endTime = OrderDetailManager.getInstance().getOrderDetail().endtime * 1000L;
        ServerTimeManager.getInstance().addListener(this);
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
        // Once paystatus is 1 the button group stays hidden, and the help button is left untouched
        // because this return comes before it is reset.
        if (OrderDetailManager.getInstance().getOrderDetail().paystatus == 1) {
            return;
        }

        LinearLayout layout = activity.getButtonGroup();
        activity.getHelpButton().setVisibility(View.INVISIBLE);
        // States 2, 4 and 5 leave the group hidden; only 1 (audit pending) and 3 (upload open) add
        // content.
        switch (currentState) {
            case 1:
                showAuditPending(layout);
                showDataHelpButton();
                break;
            case 3:
                showUploadButton(layout);
                showDataHelpButton();
                break;
            default:
                break;
        }
    }

    private void showUploadButton(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        // Stored so that updateCountdown can write the remaining time into this button on later
        // ticks.
        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("上传数据截图");
        layout.addView(countdownButton);
        countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.startUploadDataActivity();
            }
        });
    }

    private void showAuditPending(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        FrameButton button = new FrameButton(activity);
        button.setText("数据截图审核中...若审核未通过需重新上传");
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and natural height.
        button.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layout.addView(button);
    }

    @Override
    public void stop() {
        ServerTimeManager.getInstance().removeListener(this);
        activity = null;
    }

    @Override
    public void onTimeUpdate(long timeInMillis) {
        // With no success value the state becomes 5 and the countdown is not touched.
        if (OrderDetailManager.getInstance().getOrderDetail().success == null) {
            setState(5);
        } else {
            switch (OrderDetailManager.getInstance().getOrderDetail().issuccess) {
                case 0:
                    setState(1);
                    break;
                case 1:
                    setState(2);
                    break;
                case 2:
                    // Example: with endTime 1,000,000 ms, a tick at 940,000 ms leaves 60,000 ms,
                    // so the state is 3; from 1,000,000 ms on it becomes 4.
                    if (endTime - timeInMillis > 0) {
                        setState(3);
                    } else {
                        setState(4);
                    }
                    break;
            }
            // Runs on every tick even when the state is unchanged, so the text keeps counting
            // down. It only writes anything in state 3.
            updateCountdown(timeInMillis);
        }
    }

    private void setState(int state) {
        // Redraws only on a change, because updateView builds new buttons each time it runs.
        if (currentState != state) {
            currentState = state;
            updateView();
        }
    }

    private void updateCountdown(long now) {
        if (currentState == 3 && countdownButton != null) {
            // Example: 3,725,000 ms left becomes 3725 seconds passed to formatDurationClock.
            countdownButton.setContent(TimeTools.formatDurationClock((endTime - now) / 1000) + "后未上传数据截图，将无法获得订单收入");
        }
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

}
