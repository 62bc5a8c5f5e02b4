/*
 * Scroller that takes the place of a ViewPager's own scroller, so page changes animate over a
 * fixed, settable duration instead of the pager's default.
 */
package com.evlato.liuda.ui.customUI.viewPages;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    /**
     * Animation length in milliseconds used by every scroll; 2000 unless setDuration is called.
     */
    private int duration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    //我们在startScroll中重新了Scroller的startScroll方法，所以在viewPager调用smoothScrollTo或setCurrentItem的时候都会起作用。
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager passes in is discarded in favour of the stored one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * 通过反射将自己设置到ViewPager中
     */
    public void attachToPager(ViewPager viewPager){
        try {
            // If the field lookup or assignment throws, the stack trace is printed and the pager
            // keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            //第一个参数是设置哪个对象的field的值，第二个参数是设置值
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
