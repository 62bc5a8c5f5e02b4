package com.evlato.liuda.ui.customUI.loadings.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.d;
import com.aspsine.swipetoloadlayout.e;

/**
 * A base header that implements d and e with empty bodies, so subclasses override only the
 * callbacks they use.
 */
public class SwipeLoadingHeader extends LinearLayout implements d, e {
    public SwipeLoadingHeader(Context context) {
        // Each constructor ends in the three-argument one, with null attrs and style 0.
        this(context, null);
    }

    public SwipeLoadingHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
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
