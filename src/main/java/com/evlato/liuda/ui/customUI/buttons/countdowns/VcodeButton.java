/*
 * Builds on CountdownButton: on reset it sets the get_vcode string as the enable label, on each
 * refresh it writes the remaining seconds in a wording chosen by sourcePage, and setEnabled swaps
 * between two colour-resource backgrounds.
 */
package com.evlato.liuda.ui.customUI.buttons.countdowns;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.CountdownButton;

public class VcodeButton extends CountdownButton {
    /**
     * Must stay non-null because refreshState calls equals on it; only the exact value
     * "WithdrawalsActivity" picks the first wording.
     */
    public String sourcePage = "";

    private int unableBgColor;
    private int enableBgColor;

    public VcodeButton(Context context) {
        super(context);
        unableBgColor = R.color.ldGrayDark;
        enableBgColor = R.color.ldOrange;
        onCountdownReset();
    }

    public VcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        unableBgColor = R.color.ldGrayDark;
        enableBgColor = R.color.ldOrange;
        onCountdownReset();
    }

    @Override
    protected void onCountdownReset() {
        super.onCountdownReset();
        setEnableLabel(getContext().getString(R.string.get_vcode));
    }

    @Override
    protected void refreshState() {
        if (sourcePage.equals("WithdrawalsActivity")) {
            // e.g. total 60 and count 15 give "45秒后发" here, or "等待45秒" on other pages.
            setText((total - count) + "秒后发");
        } else {
            setText("等待" + (total - count) + "秒");
        }
        // The text is written first, so any text super.refreshState sets afterwards takes its
        // place.
        super.refreshState();

        Log.d("VcodeButton", getText().toString());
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
