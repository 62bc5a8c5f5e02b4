/*
 * A horizontal list that takes over a touch gesture once it moves further sideways than
 * vertically, and asks its ancestors not to intercept. This keeps horizontal swipes inside the
 * list when it sits in a vertical scroller.
 */
package com.evlato.liuda.ui.customUI.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.finalteam.galleryfinal.widget.HorizontalListView;

public class ScrollHorizontalListView extends HorizontalListView {
    private float downX = 0;
    private float downY = 0;

    public ScrollHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for both move distances below.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(ev.getX() - downX);
                float moveY = Math.abs(ev.getY() - downY);

                // 当且仅当横向移动距离大于纵向移动距离拦截事件
                if (moveX > 0 || moveY > 0) {
                    // For example, a move of 30 sideways and 10 down intercepts, while 10 sideways
                    // and 30 down keeps the superclass result.
                    if (moveX > moveY) {
                        this.requestDisallowInterceptTouchEvent(true);
                        isInterceptTouchEvent = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release always ends interception, whatever the superclass returned.
                isInterceptTouchEvent = false;
                break;
        }
        return isInterceptTouchEvent;
    }
}
