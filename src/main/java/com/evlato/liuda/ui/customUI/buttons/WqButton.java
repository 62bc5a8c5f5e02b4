/*
 * Button that starts with the btn_bg_liuda_large drawable and centred white 16sp text, then swaps
 * its background between two resource ids on every setEnabled call.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

/**
 * desc: 带背景图的按钮
 */

public class WqButton extends Button {

    /**
     * These hold resource ids for setBackgroundResource, not colour values; the disabled one
     * defaults to a colour resource, the enabled one to a drawable.
     */
    private int unableBgColor = R.color.wqGray;
    private int enableBgColor = R.drawable.btn_bg_liuda_large;

    public WqButton(Context context) {
        super(context);
        initView();
    }

    public WqButton(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public int getUnableBgColor() {
        return unableBgColor;
    }

    /**
     * Changing either id does not repaint; the new background shows on the next setEnabled call.
     */
    public void setUnableBgColor(int unableBgColor) {
        this.unableBgColor = unableBgColor;
    }

    public int getEnableBgColor() {
        return enableBgColor;
    }

    public void setEnableBgColor(int enableBgColor) {
        this.enableBgColor = enableBgColor;
    }

    protected void initView() {
        setBackgroundResource(R.drawable.btn_bg_liuda_large);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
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
}
