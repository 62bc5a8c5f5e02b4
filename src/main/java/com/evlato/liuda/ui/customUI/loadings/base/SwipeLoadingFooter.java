/*
 * A LinearLayout base for load-more footers. Its one- and two-argument constructors chain to the
 * three-argument one, filling in null attributes and a style of 0, so setup placed there by a
 * subclass runs on every creation path.
 */
package com.evlato.liuda.ui.customUI.loadings.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

/**
 * A base footer that implements SwipeLoadMoreTrigger and SwipeTrigger with empty bodies, so subclasses override only the
 * callbacks they use.
 */
public class SwipeLoadingFooter extends LinearLayout implements SwipeLoadMoreTrigger, SwipeTrigger {
    public SwipeLoadingFooter(Context context) {
        this(context, null);
    }

    public SwipeLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int currentPos, boolean isComplete, boolean isTriggered) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {

    }
}
