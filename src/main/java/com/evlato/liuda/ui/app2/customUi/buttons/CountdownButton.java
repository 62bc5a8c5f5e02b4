/*
 * A button that disables itself for a number of seconds and re-enables itself when the time is up.
 * start records a start time, registers with EnterFrameManager and disables the button, and each
 * frame callback turns the elapsed whole seconds into count. refreshLabel ends the countdown once
 * count reaches total by unregistering, enabling the button and showing enableLabel. Subclasses
 * override refreshLabel to show progress and call super to keep the end check.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import com.evlato.liuda.control.EnterFrameManager;

public class CountdownButton extends WqButton implements EnterFrameManager.FrameListener {
    /**
     * Taken from SystemClock.elapsedRealtime, which is monotonic, so changing the device clock
     * does not shift the countdown.
     */
    protected long startTime;
    protected int total;
    protected int count;
    protected String enableLabel;
    protected String waitingLabel;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyDefaults() {
        super.applyDefaults();
    }

    public int getTotal() {
        return total;
    }

    /**
     * Changing total does not re-check the end condition; that check happens on the next setCount.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        this.refreshLabel();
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
     * For example, start(60) disables the button, onFrame at 2.5 s computes 2 and calls
     * setCount(2), and at 60 s the difference is 0, so refreshLabel stops and re-enables the
     * button. start(0) or a negative total ends at once inside this call.
     */
    public void start(int total){
        this.total = total;
        this.count = 0;
        startTime = SystemClock.elapsedRealtime();
        EnterFrameManager.getInstance().addListener(this);
        this.setEnabled(false);
        this.refreshLabel();
    }

    /**
     * Unregistering here stops frame callbacks to a view that left the window; the button stays
     * disabled with its count frozen until start is called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stop();
        Log.d("CountdownButton", "detached From Window");
    }

    public void stop(){
        EnterFrameManager.getInstance().removeListener(this);
    }
    protected void refreshLabel(){
        // Uses <= because frames can be far apart and count may jump past total.
        if(total - count <= 0){
            this.stop();
            this.setEnabled(true);
            this.setText(enableLabel);
        }
    }

    @Override
    public void onFrame(long frame) {
        // The frame argument is ignored. Integer division floors, so n changes once per full
        // second, and setCount runs only when n changes rather than on every frame.
        int n = (int) ((SystemClock.elapsedRealtime() - startTime)/1000);
        if(n != this.count){
            this.setCount(n);
        }
    }
}
