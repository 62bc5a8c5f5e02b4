package com.evlato.liuda.ui.customUI.loadings.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.c;
import com.aspsine.swipetoloadlayout.e;

/**
 * A base footer that implements c and e with empty bodies, so subclasses override only the
 * callbacks they use.
 */
public class SwipeLoadingFooter extends LinearLayout implements c, e {
    public SwipeLoadingFooter(Context context) {
        // Each constructor ends in the three-argument one, with null attrs and style 0.
        this(context, null);
    }

    public SwipeLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void a(int currentPos, boolean isComplete, boolean isTriggered) {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }
}
