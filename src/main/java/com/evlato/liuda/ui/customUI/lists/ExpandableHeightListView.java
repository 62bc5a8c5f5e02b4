/*
 * A ListView that, when its expanded flag is set, measures itself tall enough for every row and
 * writes that height into its layout params. This lets it sit inside a scrolling parent at full
 * height. When the flag is not set, it measures like a plain ListView.
 */
package com.evlato.liuda.ui.customUI.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView
{
    boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded())
        {
            // Measure with the largest possible height so every row is laid out
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // The shift by 2 is needed because a MeasureSpec keeps its mode in the top two bits,
            // so the size must fit in the remaining 30.
            super.onMeasure(widthMeasureSpec, expandSpec);

            // The layout params must be non-null here, which means the view needs to have been
            // given params by a parent.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setExpanded(boolean expanded) {
        // This does not request a layout, so the new flag only applies at the next measure pass.
        this.expanded = expanded;
    }
}
