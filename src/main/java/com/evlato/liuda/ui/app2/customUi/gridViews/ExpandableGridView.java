/*
 * GridView that, when its height is wrap_content, measures tall enough to show every row at once
 * instead of a scrolling window.
 */
package com.evlato.liuda.ui.app2.customUi.gridViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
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
    int height = heightMeasureSpec;
    // The size is shifted right by two because MeasureSpec keeps its mode in the top two bits;
    // AT_MOST with this large bound makes GridView measure the full height of all its rows.
    if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
      height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthMeasureSpec, height);
  }
}
