/*
 * A LinearLayout that fills itself with layout_image_gridview and sets its own size to full width
 * and content height.
 */
package com.evlato.liuda.ui.customUI.gridViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

public class ImageGridView extends LinearLayout {
    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_image_gridview, this);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);
    }
}
