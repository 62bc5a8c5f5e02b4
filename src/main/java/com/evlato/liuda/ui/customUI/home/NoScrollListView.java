/*
 * A ListView that measures to its full content height, so it can sit inside a ScrollView.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description : 首页--listView 用于嵌套在scrollView 中显示
 */

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets every row be measured; the shift keeps the size clear of
        // the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
