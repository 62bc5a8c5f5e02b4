/*
 * Shows a looping banner carousel of PageData pages with a row of indicator dots and optional
 * timed auto-advance. Each constructor inflates a layout holding the pager and the dot row, fits a
 * slower ViewPagerScroller and attaches a HomeAdapter over the current list. It also pauses
 * auto-scroll while a finger is down and keeps the dots in step through a page-change listener.
 * setImageList or setImageListWithStyle replace the data, rebuild the dots and jump to the middle
 * of the adapter's inflated count, so the user can swipe both ways. startAutoScroll registers with
 * EnterFrameManager, whose onFrame callbacks advance one page once interval milliseconds pass
 * without a touch.
 */
package com.evlato.liuda.ui.customUI.viewPages;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.ui.customUI.viewPages.adapter.HomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPageSwitcher extends RelativeLayout implements EnterFrameManager.FrameListener {

    private Context context;

    private ViewPager viewPager;
    private HomeAdapter adapter;
    /**
     * Starts empty so the constructors can build an adapter before any data arrives; setImageList
     * stores the caller's list object itself rather than a copy.
     */
    private List<PageData> pageDataList = new ArrayList<>();
    private LinearLayout dotContainer;

    /**
     * SystemClock.elapsedRealtime() reading of the last finger release, auto-advance or start;
     * onFrame measures the interval from it.
     */
    private long lastTouchTime;
    /**
     * Milliseconds between auto-advances; 0 turns auto-advance off without removing the frame
     * listener.
     */
    private long interval = 3000;
    /**
     * False only between ACTION_DOWN and the matching ACTION_UP or ACTION_CANCEL, so a held finger
     * blocks auto-advance.
     */
    private boolean autoScroll = true;

    public ViewPageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        adapter = new HomeAdapter(context, pageDataList);
        viewPager.setAdapter(adapter);

        // Returning false leaves the event to the ViewPager, so swiping still works and the
        // listener only records touch state. On release the timer restarts, so the next
        // auto-advance comes a full interval after the user lets go.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        autoScroll = true;
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }
                return false;
            }
        });
        addPageChangeListener();
    }

    /**
     * Same setup as the attribute constructor but with a caller-chosen layout, which must still
     * contain a ViewPager with id vp_home and a LinearLayout with id ll_container.
     */
    public ViewPageSwitcher(Context context, int layoutId) {
        super(context);

        initView(context, layoutId);

        adapter = new HomeAdapter(context, pageDataList);
        viewPager.setAdapter(adapter);

        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        autoScroll = true;
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }
                return false;
            }
        });
        addPageChangeListener();
    }

    protected void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_view_page_switcher, this);

        viewPager = (ViewPager) findViewById(R.id.vp_home);
        // Replaces the pager's internal scroller so each page change animates over 500 ms.
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.setDuration(500);
        scroller.attachToPager(viewPager);
        dotContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    protected void initView(Context context, int layoutId) {
        this.context = context;
        LayoutInflater.from(context).inflate(layoutId, this);

        viewPager = (ViewPager) findViewById(R.id.vp_home);
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.setDuration(500);
        scroller.attachToPager(viewPager);
        dotContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    /**
     * Rebuilds one 10 dp square dot per page, spaced 10 dp apart with no margin before the first;
     * a list of zero or one page leaves the row empty. Must run before updateDotSelection, which
     * relies on the dot count.
     */
    private void updateDots() {
        dotContainer.removeAllViews();
        if (pageDataList.size()>1){
            for (int i = 0; i < pageDataList.size(); i++) {
                View dotView = new View(context);
                dotView.setBackgroundResource(R.drawable.selector_dot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(10), dpToPx(10));
                params.leftMargin = i == 0 ? 0 : dpToPx(10);
                dotView.setLayoutParams(params);

                dotContainer.addView(dotView);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    protected void addPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions run into the millions, so updateDotSelection folds them back onto the
                // dot count.
                updateDotSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Moves forward one slot in the inflated adapter range; the adapter maps the new position back
     * onto the list, so the carousel wraps instead of reaching an end.
     */
    public void scrollToNext(){
        if (pageDataList.size()==1){
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem + 1);
    }
    private void updateDotSelection(int i) {
        if (pageDataList.size()>1){
            // Here the dot count equals the page count, so with three pages position 1500001 gives
            // 1500001 % 3 = 1 and the second dot is selected.
            int index = i % dotContainer.getChildCount();
            for (int j = 0; j < dotContainer.getChildCount(); j++) {
                dotContainer.getChildAt(j).setSelected(j == index);
            }
        }
    }

    @Override
    public void onFrame(long frames) {
        if (!autoScroll){
            return;
        }
        if (interval == 0){
            return;
        }
        if (pageDataList.size()<=1){
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Resetting lastTouchTime after advancing spaces successive advances one interval apart,
        // e.g. 3000 ms.
        if (now - lastTouchTime >= interval){
            scrollToNext();
            lastTouchTime = now;
        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll(){
        // Restarting the timer here makes the first advance come a full interval after starting
        // rather than at once.
        lastTouchTime = SystemClock.elapsedRealtime();
        EnterFrameManager.getInstance().addListener(this);
    }

    public void stopAutoScroll(){
        EnterFrameManager.getInstance().removeListener(this);
    }

    /**
     * A new adapter is built because the old one still holds the previous list.
     */
    public void setImageList(List<PageData> pageDataList) {
        this.pageDataList = pageDataList;
        adapter = new HomeAdapter(context, this.pageDataList);
        viewPager.setAdapter(adapter);
        updateDots();
        updateDotSelection(0);
        // The count is size * 1000000, so half of it is size * 500000, a multiple of size that
        // maps to index 0 and agrees with the dot selected just above; e.g. four pages start at
        // position 2000000, leaving room to swipe either way.
        viewPager.setCurrentItem(viewPager.getAdapter().getCount()/2);
    }
    public void setImageListWithStyle(List<PageData> pageDataList, int style) {
        this.pageDataList = pageDataList;
        adapter = new HomeAdapter(context, this.pageDataList, style);
        viewPager.setAdapter(adapter);
        updateDots();
        updateDotSelection(0);
        viewPager.setCurrentItem(viewPager.getAdapter().getCount()/2);
    }
    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setDotsVisible(boolean visible) {
        if (visible) {
            dotContainer.setVisibility(View.VISIBLE);
        } else {
            dotContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
