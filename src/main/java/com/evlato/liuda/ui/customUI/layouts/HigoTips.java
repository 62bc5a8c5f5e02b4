/*
 * Inflates layout_higo_tips into itself and keeps its btnClose view as closeButton, which is null
 * if the layout lacks that id. The one constructor takes an AttributeSet, the form used when the
 * view is inflated from XML.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;

/**
 * Closable tip bar over the higo income figures (HigoIncome). The owner wires closeButton.
 */
public class HigoTips extends RelativeLayout {

    public View closeButton;

    public HigoTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_higo_tips, this);
        closeButton = findViewById(R.id.btnClose);
    }
}
