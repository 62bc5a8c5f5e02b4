/*
 * LinearLayout whose one- and two-argument constructors inflate the tab_indicator layout into
 * itself, so its children come from that XML.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

public class WqTabIndicator extends LinearLayout {
    public WqTabIndicator(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tab_indicator, this);
    }

    public WqTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tab_indicator, this);
    }

    /**
     * Passes the arguments to LinearLayout without inflating tab_indicator, so a view built
     * through this constructor starts with no children.
     */
    public WqTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
