/*
 * Shows the receipt-entry button for a grabbed order and keeps its countdown in step with server
 * time. start() converts the order's start and end times to milliseconds, subscribes to
 * ServerTimeManager and requests the server time. Each onTimeUpdate picks state 1 before endTime
 * and state 2 from then on. A state change rebuilds the buttons via updateView, and
 * updateCountdown then sets the text and button enablement for the current state on every tick.
 * stop() unsubscribes and clears the activity.
 */
package com.evlato.liuda.ui.screen.order.state;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.ui.customUI.layouts.OrderCountdownButton;
import com.evlato.liuda.ui.screen.order.GzhOrderDetailActivity;
import com.evlato.liuda.utils.TimeTools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 公众号抢单状态机
 */
public class GrabOrderState implements ServerTimeManager.TimeListener, OrderState {

    /**
     * Stays -1 until the first tick; updateCountdown does nothing while it holds -1.
     */
    private int currentState = -1;

    private GzhOrderDetailActivity activity;
    private OrderCountdownButton countdownButton;

    private long startTime;
    private long endTime;
    /**
     * Year-month-day of the start time; it is only logged here.
     */
    private String startDate;

    public GrabOrderState(GzhOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L);
        startTime = OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L;
        endTime = OrderDetailManager.getInstance().getOrderDetail().endtime * 1000L;
        // Calendar.MONTH is zero-based, so January prints as 1. Fields are not zero-padded.
        startDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DATE);
        ServerTimeManager.getInstance().addListener(this);
        Log.d("GzhYijiedanState", "starttime:"+startTime+" endtime:"+endTime+ " startdate:"+startDate);
        Log.d("GzhYijiedanState", new Date(ServerTimeManager.getInstance().getServerTime()).toString());
        ServerTimeManager.getInstance().requestServerTime();
    }

    @Override
    public void refresh() {
        activity.clearFeedback();
    }

    @Override
    public void updateView() {
        // Unlike the other timed states, this one shows the help button in every state.
        activity.hideButtonGroup();

        showFeedbackButton();
        showFeedbackHelpButton();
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

    @Override
    public void stop() {
        ServerTimeManager.getInstance().removeListener(this);
        activity = null;
    }

    @Override
    public void onTimeUpdate(long timeInMillis) {
        // A tick exactly equal to endTime already counts as expired (state 2).
        if (timeInMillis < endTime) {
            setState(1);
        } else {
            setState(2);
        }
        updateCountdown(timeInMillis);
    }

    private void updateCountdown(long now) {
        // State 0 shows the wait until startTime and disables the button. State 1 shows the time
        // left until endTime and enables the button. Any other state disables the button and hides
        // the whole group.
        if(currentState != -1){
            if (currentState == 0) {
                countdownButton.setContent("请在" + TimeTools.formatDurationClock((startTime - now) / 1000) + "后上传回执链接及截图，以获得订单收入");
                countdownButton.getButton().setEnabled(false);
            } else if (currentState == 1) {
                countdownButton.setContent(TimeTools.formatDurationClock((endTime - now) / 1000) + "后未上传回执链接及截图,将无法获得订单收入");
                countdownButton.getButton().setEnabled(true);
            } else {
                countdownButton.setContent("分享时间已过，不可填写回执");
                countdownButton.getButton().setEnabled(false);
                activity.getButtonGroup().setVisibility(View.GONE);
            }
        }
    }

    public void showFeedbackButton() {
        // Builds nothing unless the activity currently holds this state object, so a state that
        // has been replaced cannot add buttons to the screen.
        if(activity.getCurrentState()!=this){
            return;
        }
        LinearLayout layout = activity.getButtonGroup();
        layout.setVisibility(View.VISIBLE);
        countdownButton = new OrderCountdownButton(activity);
        countdownButton.setButtonLabel("填写回执");
        layout.addView(countdownButton);
        countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                Log.d("GzhYijiedanState", "click feedback button..........go to feedback screen");
                activity.startFeedbackActivity();
            }
        });
    }

    public void setState(int state) {
        // Redraws only on a change, since updateView adds a new button each time it runs.
        if (currentState != state) {
            currentState = state;
            updateView();
        }
    }
}
