/*
 * A GridView that, when its layout height is wrap_content, measures tall enough to show every row
 * instead of a fixed scrolling window.
 */
package com.evlato.liuda.ui.customUI.gridViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableGridView extends GridView {

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        // Only wrap_content height changes the spec; any other height passes the parent's spec
        // through unchanged.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, so AT_MOST with it lets
            // GridView size itself to all its rows.
            height  = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        }
        super.onMeasure(width, height);
    }
}
