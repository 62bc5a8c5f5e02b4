/*
 * Countdown button that writes the remaining seconds as its text on each count, shows the
 * get_new_vcode string when the countdown ends, and switches its background between two colour
 * resources with its enabled state.
 */
package com.evlato.liuda.ui.customUI.buttons.countdowns;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.evlato.liuda.R;

public class NewVcodeButton extends CountdownTextButton {
    private int unableBgColor;
    private int enableBgColor;

    public NewVcodeButton(Context context) {
        super(context);
        // Colour resource ids, both replaceable through the setters; a change shows on the next
        // setEnabled.
        unableBgColor = R.color.wqGray;
        enableBgColor = R.color.wqC;
        initState();
    }

    public NewVcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        unableBgColor = R.color.wqGray;
        enableBgColor = R.color.wqC;
        initState();
    }

    @Override
    protected void initState() {
        super.initState();
        setEnableLabel(getContext().getString(R.string.get_new_vcode));
    }

    @Override
    protected void updateState() {
        // Set before super.updateState so the finished case can replace it with enableLabel; e.g.
        // total 60 and count 45 show "15".
        setText("" + (total - count));
        super.updateState();

        Log.d("NewVcodeButton", getText().toString());
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        if (value) {
            this.setBackgroundResource(enableBgColor);
        } else {
            this.setBackgroundResource(unableBgColor);
        }
    }

    public void setUnableBgColor(int unableBgColor) {
        this.unableBgColor = unableBgColor;
    }

    public void setEnableBgColor(int enableBgColor) {
        this.enableBgColor = enableBgColor;
    }
}
