/*
 * Drives the detail screen's fill-in-receipt button while an order is in the accepted stage. start
 * reads the order's start and end times from the shared order-detail manager, scaling them from
 * seconds to milliseconds. It then registers for server time and asks for a reading. Each
 * onTimeUpdate picks a phase against the end time, rebuilds the views through setState and refresh
 * only when that phase changes, and then rewrites the countdown text. release unregisters the
 * listener and drops the activity reference.
 */
package com.evlato.liuda.ui.screen.order.state2;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.order.GzhYdjDetailManager;
import com.evlato.liuda.ui.customUI.layouts.OrderCountdownButton;
import com.evlato.liuda.ui.screen.order.GzhYdjDetailActivity;
import com.evlato.liuda.utils.TimeTools;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AcceptOrderState implements ServerTimeManager.TimeListener, OrderState {

    /**
     * -1 means no server time has arrived yet; updateCountdown skips this value because
     * countdownButton is only created once refresh has run for a real phase.
     */
    private int state = -1;
    private long startTime;//分享开始时间
    private long endTime;//分享结束时间
    private String dateText;
    private GzhYdjDetailActivity activity;
    private OrderCountdownButton countdownButton;

    public AcceptOrderState(GzhYdjDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(GzhYdjDetailManager.getInstance().getOrderDetail().starttime * 1000L);
        startTime = GzhYdjDetailManager.getInstance().getOrderDetail().starttime * 1000L;
        endTime = GzhYdjDetailManager.getInstance().getOrderDetail().endtime * 1000L;
        // Calendar months are zero-based, so a month index of 2 is shown as 3.
        dateText = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        ServerTimeManager.getInstance().addListener(this);//time listener
        ServerTimeManager.getInstance().requestServerTime();
    }

    @Override
    public void resume() {
        activity.clearFeedback();
    }

    @Override
    public void refresh() {
        activity.hideButtonGroup();
        showFillButton();
        showFeedbackHelp();
    }

    @Override
    public void release() {
        ServerTimeManager.getInstance().removeListener(this);
        activity = null;
    }

    @Override
    public void onTimeUpdate(long time) {
        // A time equal to endTime already counts as expired (phase 2); onTimeUpdate only ever
        // chooses phase 1 or 2.
        if (time < endTime) {
            setState(1);
        } else {
            setState(2);
        }

        // Runs on every tick, not only on phase changes, so the countdown text keeps moving
        // between rebuilds.
        updateCountdown(time);
    }

    private void updateCountdown(long time) {
        if (state == -1) {
            return;
        }
        if (state == 0) {
            countdownButton.setContent(TimeTools.formatDurationClock((startTime - time) / 1000) + "后填写回执");
            countdownButton.getButton().setEnabled(false);
        } else if (state == 1) {
            // Integer division truncates to whole seconds; e.g. 90500 ms left becomes 90 seconds
            // before formatDurationClock formats it.
            countdownButton.setContent(TimeTools.formatDurationClock((endTime - time) / 1000) + "后未填写回执,订单失败");
            countdownButton.getButton().setEnabled(true);
        } else {
            countdownButton.setContent("分享时间已过，不可填写回执");
            countdownButton.getButton().setEnabled(false);
            // refresh has just made the group visible, so the expired phase hides it again after
            // updating the text.
            activity.getButtonGroup().setVisibility(View.GONE);
        }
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

    public void showFillButton() {
        // Builds the button only while the activity still reports this object as its current
        // state, so a replaced state adds no views.
        if (activity.getCurrentState() == this) {
            LinearLayout btnGroup = activity.getButtonGroup();
            btnGroup.setVisibility(View.VISIBLE);
            countdownButton = new OrderCountdownButton(activity);
            countdownButton.setButtonLabel("填写回执");
            btnGroup.addView(countdownButton);
            countdownButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Log.d("GzhYdjYijiedanState", "click feedback button..........go to feedback screen");
                    activity.openFeedbackPage();
                }
            });
        }
    }

    /**
     * The inequality guard keeps refresh, and the view rebuild it causes, to phase changes instead
     * of every time tick.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            refresh();
        }
    }

}
