/*
 * Text view that counts whole seconds from a start moment and re-enables itself when a total is
 * reached. start records the start on the elapsed-realtime clock, disables the view and registers
 * with EnterFrameManager; each onFrame recomputes the elapsed seconds and, on a change, setCount
 * calls updateState, which unregisters, enables and shows enableLabel once total - count is zero
 * or less. Subclasses override updateState to display progress.
 */
package com.evlato.liuda.ui.customUI.buttons.countdowns;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.ServerTimeManager;

public class CountdownTextButton extends TextView implements EnterFrameManager.FrameListener, ServerTimeManager.TimeListener {
    protected int total;
    protected int count;
    protected String enableLabel;
    protected String waitingLabel;

    protected long startTime;

    public CountdownTextButton(Context context) {
        super(context);
    }

    public CountdownTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initState() {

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

    public void setCount(int count) {
        this.count = count;

        updateState();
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

    public void start(int total) {
        this.total = total;
        this.count = 0;

        startTime = SystemClock.elapsedRealtime();

        EnterFrameManager.getInstance().addListener(this);
        // Done before updateState, so a total of zero or less unregisters and re-enables at once.
        setEnabled(false);

        updateState();
    }

    @Override
    public void onTimeUpdate(long serverMS) {
        int count = (int) ((serverMS - startTime) / 1000);
        if (count != this.count) {
            setCount(count);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the frame listener so the manager stops calling onFrame once the view leaves the
        // window.
        unregister();

        Log.d("CountdownButton", "detached From Window");
    }

    public void unregister() {
        EnterFrameManager.getInstance().removeListener(this);
    }

    protected void updateState() {
        if (this.total - this.count <= 0) {
            unregister();

            setEnabled(true);
            setText(enableLabel);
        }
    }

    @Override
    public void onFrame(long ms) {
        long now = SystemClock.elapsedRealtime();
        // Integer division floors, e.g. 2999 ms elapsed gives 2; only a changed second value
        // triggers setCount, so most frames do nothing.
        int count = (int) ((now - startTime) / 1000);
        if (count != this.count) {
            setCount(count);
        }
    }
}
