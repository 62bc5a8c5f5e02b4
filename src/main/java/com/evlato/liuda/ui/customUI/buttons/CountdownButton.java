/*
 * Button that stays disabled during a countdown and re-enables once the whole seconds elapsed
 * since startCountdown reach total. While counting it is registered with EnterFrameManager; each
 * onFrame turns elapsed realtime into seconds and calls setCount only when that number changes,
 * and setCount runs refreshState. Once count reaches total, refreshState unregisters the listener,
 * enables the button and shows enableLabel. Detaching from the window also unregisters, so a
 * removed button stops getting frames.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.ServerTimeManager;

/*********************************************************************
 *  倒计时按钮
 ********************************************************************/
public class CountdownButton extends Button implements EnterFrameManager.FrameListener,
        ServerTimeManager.TimeListener {
    protected int total;
    protected int count;
    protected String waitingLabel;
    protected String enableLabel;
    protected long startTime;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onCountdownReset() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    /**
     * Because this runs refreshState, setting a value at or above total from outside ends the
     * countdown at once.
     */
    public void setCount(int value) {
        this.count = value;
        refreshState();
    }

    public String getWaitingLabel() {
        return waitingLabel;
    }

    public void setWaitingLabel(String waitingLabel) {
        this.waitingLabel = waitingLabel;
    }

    public String getEnableLabel() {
        return enableLabel;
    }

    public void setEnableLabel(String enableLabel) {
        this.enableLabel = enableLabel;
    }

    /**
     * Counts whole seconds up to total. The button stays disabled until elapsed seconds reach
     * total, and a total of 0 re-enables it at once.
     */
    public void startCountdown(int total) {
        this.total = total;
        count = 0;
        // elapsedRealtime counts from boot, including deep sleep, so changing the wall clock does
        // not shift the countdown.
        startTime = SystemClock.elapsedRealtime();

        EnterFrameManager.getInstance().addListener(this);

        // Disabling before refreshState lets a total of 0 or less re-enable the button in the same
        // call; doing the two steps the other way round would leave it disabled.
        this.setEnabled(false);
        refreshState();
    }


    @Override
    public void onTimeUpdate(long time) {
        // time must be on the same clock as startTime, elapsedRealtime milliseconds; for example
        // 2500 ms after the start gives 2.
        int total = (int) ((time - startTime) / 1000);
        if (total != count) {
            setCount(total);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener here stops the manager from calling back into a view that has left
        // the screen.
        stopCountdown();
        Log.d("CountdownButton", "detached From Window");
    }

    public void stopCountdown() {
        EnterFrameManager.getInstance().removeListener(this);
    }

    protected void refreshState() {
        // For example, with total 60, counts 0 to 59 change nothing and count 60 stops the
        // countdown and enables the button.
        if (count >= total) {
            stopCountdown();
            this.setEnabled(true);
            this.setText(enableLabel);
        }
    }

    @Override
    public void onFrame(long time) {
        // Integer division truncates, so 59999 ms yields 59; comparing with count means setCount
        // runs once per second rather than on every frame.
        int total = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (total != count) {
            setCount(total);
        }
    }
}
