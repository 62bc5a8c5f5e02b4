/*
 * A TextView-based button whose defaults apply only where the XML left a property unset. The
 * two-argument constructor scans the AttributeSet for textSize, background, textColor and padding
 * names and records each as a flag. applyDefaults then fills only the unflagged properties.
 * setEnabled swaps between two background drawables and text colors, so after any call to it the
 * enabled state, not the XML, decides those two properties. Subclasses override applyDefaults and
 * call super.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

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

/*
自定义Button
1  setGravity
2  如果设置了textSize 就用设置的值 否则用大号字体
3  如果设置了padding或者paddingLeft/Right/Top/Bottom ,那么默认padding无效
4. 如果设置了 background, 则默认背景无效
 */
public class WqButton extends TextView {
    /**
     * Buttons built in code leave every flag false, so every default applies to them.
     */
    private boolean paddingSet = false;
    private boolean textSizeSet = false;
    private boolean textColorSet = false;
    private boolean backgroundSet = false;

    /**
     * These are drawable resource ids despite the accessor names. A new value set through the
     * setters shows at the next setEnabled call, or at applyDefaults for the enabled one.
     */
    private int enableBgRes = R.drawable.btn_with_corners3;
    private int unableBgRes = R.drawable.btn_with_corners_d5;

    public WqButton(Context context){
        super(context);
        applyDefaults();
    }

    public WqButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int count = attrs.getAttributeCount();
        for(int i=0; i<count; i++){
            // Compares local attribute names, so the namespace prefix plays no part, and only the
            // presence of an attribute counts.
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if(name.equals("textSize")){
                textSizeSet = true;
            }
            // For example, a background set in XML sets this flag, so applyDefaults keeps that
            // drawable instead of enableBgRes.
            if(name.equals("background")){
                backgroundSet = true;
            }
            if(name.equals("textColor")){
                textColorSet = true;
            }

            if(name.equals("padding") ||
                    name.equals("paddingLeft") ||
                    name.equals("paddingRight") ||
                    name.equals("paddingTop") ||
                    name.equals("paddingBottom") ){
                paddingSet = true;
            }
        }
        applyDefaults();
    }

    public int getUnableBgColor() {
        return unableBgRes;
    }

    public void setUnableBgColor(int unableBgRes) {
        this.unableBgRes = unableBgRes;
    }

    public int getEnableBgColor() {
        return enableBgRes;
    }

    public void setEnableBgColor(int enableBgRes) {
        this.enableBgRes = enableBgRes;
    }

    protected void applyDefaults(){
        setGravity(Gravity.CENTER);
        if(backgroundSet == false){
            setBackgroundResource(enableBgRes);
        }
        if(textColorSet == false){
            setTextColor(Color.WHITE);
        }
        if(textSizeSet == false){
            setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeLarge);
        }
        if(paddingSet == false){
            // Sets 11dp on every side, converted to pixels; any one padding attribute in XML
            // suppresses all four.
            int size = (int) SystemTools.dpToPx(11);
            setPadding(size, size, size, size);
        }
        // setStateListAnimator exists from API 21. Clearing it drops any state-driven animation a
        // theme attaches, such as pressed elevation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.setStateListAnimator(null);
        }

    }
    @Override
    public void setEnabled(boolean enabled) {
        // Overrides any XML textColor or background: enabled gives white text on enableBgRes, and
        // disabled gives light gray text on unableBgRes.
        super.setEnabled(enabled);
        if(enabled){
            this.setTextColor(Color.WHITE);
            this.setBackgroundResource(enableBgRes);
        }else {
            this.setTextColor(0xffd7d7d7);
            this.setBackgroundResource(unableBgRes);

        }
    }
}
