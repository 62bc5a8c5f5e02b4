/*
 * A countdown button that shows the seconds left as "<n>秒后重新获取" (retry in n seconds) on each tick,
 * then shows the enable label when the countdown ends.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

public class VcodeButton extends CountdownButton {
    public VcodeButton(Context context) {
        super(context);
        // WqButton's constructor has already called this override once, and this call runs it
        // again, re-setting the same values.
        applyDefaults();
    }
    public VcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults();
    }

    @Override
    protected void applyDefaults() {
        super.applyDefaults();
        this.setEnableLabel("");
    }

    @Override
    protected void refreshLabel() {
        // The text is set before super, so when super ends the countdown, the enable label
        // replaces the seconds text. With total 60, count 58 shows 2, and at count 60 the 0 text
        // is replaced at once.
        this.setText((this.total - this.count) + "秒后重新获取");
        super.refreshLabel();
        Log.d("VcodeButton", this.getText().toString());
    }
}
