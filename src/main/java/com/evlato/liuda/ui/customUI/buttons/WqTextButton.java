/*
 * Text view styled as a button. The attribute constructor records which styling attributes the
 * layout sets, then applyDefaults fills in only the missing ones (rounded drawable background,
 * white text, UiDataHelper.textSizeLarge in sp, 11dp padding) and always centres the text.
 * setEnabled later swaps text colour and background regardless of those flags.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.utils.SystemTools;

public class WqTextButton extends TextView {
    /**
     * Drawable resource ids by default, passed to setBackgroundResource rather than used as
     * colours.
     */
    private int enableBgColor;
    private int unableBgColor;
    /**
     * True only when the layout declares the matching attribute; code-created instances keep all
     * four false and get every default.
     */
    private boolean textSizeSet;
    private boolean backgroundSet;
    private boolean textColorSet;
    private boolean paddingSet;

    public WqTextButton(Context context) {
        super(context);

        enableBgColor = R.drawable.btn_with_corners3;
        unableBgColor = R.drawable.btn_with_corners_d5;

        textSizeSet = false;
        backgroundSet = false;
        textColorSet = false;
        paddingSet = false;

        applyDefaults();
    }

    public WqTextButton(Context context, AttributeSet attr) {
        // attr must not be null here, since getAttributeCount is called on it directly.
        super(context, attr);

        enableBgColor = R.drawable.btn_with_corners3;
        unableBgColor = R.drawable.btn_with_corners_d5;

        textSizeSet = false;
        backgroundSet = false;
        textColorSet = false;
        paddingSet = false;

        // remember which attributes the layout sets, so the defaults don't override them
        int count = attr.getAttributeCount();
        String name;
        for (int i = 0; i < count; ++i) {
            name = attr.getAttributeName(i);
            attr.getAttributeValue(i);
            // Compares the attribute's local name only, so values that come from a style or theme
            // are not detected and the defaults will replace them.
            if (name.equals("textSize")) {
                textSizeSet = true;
            }
            if (name.equals("background")) {
                backgroundSet = true;
            }
            if (name.equals("textColor")) {
                textColorSet = true;
            }
            // Any one of these five sets the flag, e.g. a layout with only paddingLeft keeps all
            // its own padding and gets no 11dp default.
            if (name.equals("padding") || name.equals("paddingLeft") ||
                name.equals("paddingRight") || name.equals("paddingTop") ||
                name.equals("paddingBottom")) {
                paddingSet = true;
            }
        }

        applyDefaults();
    }

    public int getUnableBgColor() {
        return unableBgColor;
    }

    public void setUnableBgColor(int unableBgColor) {
        this.unableBgColor = unableBgColor;
    }

    public int getEnableBgColor() {
        return enableBgColor;
    }

    public void setEnableBgColor(int enableBgColor) {
        this.enableBgColor = enableBgColor;
    }

    protected void applyDefaults() {
        setGravity(Gravity.CENTER);

        if (!backgroundSet) {
            setBackgroundResource(enableBgColor);
        }

        if (!textColorSet) {
            setTextColor(Color.WHITE);
        }

        if (!textSizeSet) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeLarge);
        }
        if (!paddingSet) {
            int padding = (int) SystemTools.dpToPx(11.0F);
            setPadding(padding, padding, padding, padding);
        }

        // setStateListAnimator exists from API 21 on; passing null removes any state-driven
        // animator, such as a press elevation a theme may give.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null);
        }
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        if (value) {
            this.setTextColor(Color.WHITE);
            this.setBackgroundResource(enableBgColor);
        } else {
            this.setTextColor(0xFFD7D7D7);
            this.setBackgroundResource(unableBgColor);
        }
    }
}
