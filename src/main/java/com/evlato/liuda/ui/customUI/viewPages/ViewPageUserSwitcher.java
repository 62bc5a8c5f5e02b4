/*
 * Shows a looping strip of user cards that steps backwards by itself, one card per interval. Both
 * constructors inflate the same layout, fit a ViewPagerScroller with 1500 ms page animations, set
 * a 20 dp gap between pages and pause auto-advance while a finger is on the pager. setList swaps
 * in the data and a fresh HomeUserAdapter. startAutoScroll registers with EnterFrameManager, whose
 * onFrame ticks call scrollToPrevious once interval milliseconds pass without a touch, and
 * stopAutoScroll unregisters.
 */
package com.evlato.liuda.ui.customUI.viewPages;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.model.common.HomeVpUserData;
import com.evlato.liuda.ui.customUI.viewPages.adapter.HomeUserAdapter;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class ViewPageUserSwitcher extends RelativeLayout implements StringListener, EnterFrameManager.FrameListener {

    private Context context;

    private ViewPager viewPager;
    private HomeUserAdapter adapter;
    private List<HomeVpUserData> userList = new ArrayList<>();

    /**
     * elapsedRealtime() reading of the last finger release, auto-advance or start; the interval is
     * counted from it.
     */
    private long lastTouchTime;
    /**
     * Milliseconds between backward steps; 0 disables them.
     */
    private long interval = 3000;
    private boolean autoScroll = true;

    public ViewPageUserSwitcher(Context context) {
        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_view_page_user_switcher, this);

        //轮播图
        viewPager = (ViewPager) findViewById(R.id.vp_home_user);
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.setDuration(1500);
        scroller.attachToPager(viewPager);

        adapter = new HomeUserAdapter(context, userList);
        viewPager.setAdapter(adapter);

        viewPager.setPageMargin((int) SystemTools.dpToPx(20.0f));
        // Returning false keeps swiping working; the listener only pauses auto-advance on
        // ACTION_DOWN and restarts the timer on release or cancel.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        autoScroll = true;
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }
                return false;
            }
        });
    }

    public ViewPageUserSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_view_page_user_switcher, this);

        //轮播图
        viewPager = (ViewPager) findViewById(R.id.vp_home_user);
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.setDuration(1500);
        scroller.attachToPager(viewPager);

        adapter = new HomeUserAdapter(context, userList);
        viewPager.setAdapter(adapter);

        viewPager.setPageMargin((int) SystemTools.dpToPx(20.0f));
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        autoScroll = true;
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Refreshes the adapter, then steps to the position one lower; because HomeUserAdapter maps
     * positions by modulo, the lower neighbour is the previous user, wrapping from the first user
     * to the last.
     */
    public void scrollToPrevious(){
        adapter.notifyDataSetChanged();

        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem - 1);
    }

    @Override
    public void onStrings(String... args) {

    }

    /**
     * Called on every EnterFrameManager tick while registered; it skips while a finger is down,
     * when interval is 0 or with fewer than two users, and otherwise steps back once at least
     * interval ms have passed.
     */
    @Override
    public void onFrame(long frames) {
        if (!autoScroll){
            return;
        }
        if (interval == 0){
            return;
        }
        if (userList.size()<=1){
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastTouchTime >= interval){
            scrollToPrevious();
            lastTouchTime = now;
        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Resetting the timer here delays the first backward step by a full interval.
     */
    public void startAutoScroll(){
        lastTouchTime = SystemClock.elapsedRealtime();
        EnterFrameManager.getInstance().addListener(this);
    }

    public void stopAutoScroll(){
        EnterFrameManager.getInstance().removeListener(this);
    }

    /**
     * Stores the caller's list object itself and builds a new adapter, since the previous one
     * still holds the old list.
     */
    public void setList(List<HomeVpUserData> userList) {
        this.userList = userList;
        adapter = new HomeUserAdapter(context, this.userList);
        viewPager.setAdapter(adapter);
        // Count / 100 is size * 10000, a multiple of size, so the first user shows first; with
        // three users the pager opens at 30000, which leaves 30000 backward steps of room.
        viewPager.setCurrentItem(viewPager.getAdapter().getCount()/100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
