/*
 * A FrameLayout that inflates the loading layout into itself, both when created from XML and from
 * code.
 */
package com.evlato.liuda.ui.customUI.loadings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evlato.liuda.R;

public class CustomLoading extends FrameLayout {
    public CustomLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this);
    }

    public CustomLoading(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this);
    }
}
