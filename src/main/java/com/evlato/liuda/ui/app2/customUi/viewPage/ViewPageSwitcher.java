/*
 * An auto-scrolling image carousel: a ViewPager inflated from a layout and fed by PageAdapter,
 * plus a container of dot indicators. setImageList swaps in new pages, rebuilds the dots and jumps
 * to the middle of the adapter's huge page count so swipes work both ways. After startAutoScroll
 * registers with EnterFrameManager, onFrame advances one page whenever interval milliseconds pass
 * since the last finger lift or advance. Touches pause scrolling while a finger is down.
 */
package com.evlato.liuda.ui.app2.customUi.viewPage;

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
import com.evlato.liuda.ui.app2.customUi.viewPage.adapter.PageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPageSwitcher extends RelativeLayout implements EnterFrameManager.FrameListener {
    private Context context;

    private ViewPager pager;
    private LinearLayout dots;
    private PageAdapter adapter;

    private long lastTouchTime;
    private boolean autoScrollEnabled = true;

    /**
     * Starts empty, so the adapter built in the constructor reports zero pages until setImageList
     * supplies a list.
     */
    private List<PageData> pageList = new ArrayList<>();
    private long interval = 3000;

    public ViewPageSwitcher(final Context context) {
        super(context);
        initView(context);
        adapter = new PageAdapter(context, pageList);
        pager.setAdapter(adapter);
        // Returning false leaves the swipe to the ViewPager; the listener only pauses and resumes
        // auto scroll.
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoScrollEnabled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        autoScrollEnabled = true;
                        // Resetting the timestamp here makes the next automatic advance wait a
                        // full interval after the finger lifts.
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }

                return false;
            }
        });
        setPageListener();
    }

    public ViewPageSwitcher(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        adapter = new PageAdapter(context, pageList);
        pager.setAdapter(adapter);
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoScrollEnabled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        autoScrollEnabled = true;
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }

                return false;
            }
        });
        setPageListener();
    }

    protected void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_view_page_switcher_app2, this);
        pager = (ViewPager) findViewById(R.id.vp_home);
        dots = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void refreshDots() {
        dots.removeAllViews();

        for (int i = 0; i < pageList.size(); i++) {
            View v = new View(context);
            v.setBackgroundResource(R.drawable.selector_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(10), dpToPx(10));
            // Each dot is 10dp square and separated from the previous one by a 10dp left margin;
            // the first has none.
            params.leftMargin = i == 0 ? 0 : dpToPx(10);
            v.setLayoutParams(params);
            dots.addView(v);
        }

        // One page needs no indicator; INVISIBLE rather than GONE keeps the container's space in
        // the layout.
        if (pageList.size() <= 1) {
            dots.setVisibility(View.INVISIBLE);
        } else {
            dots.setVisibility(View.VISIBLE);
        }
    }

    public int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncation rounds to nearest: 10dp at density 1.5 gives 15.5, which
        // truncates to 15.
        return (int) (dp * density + 0.5f);
    }

    protected void setPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so during a swipe the dot
                // follows that page until the scroll settles.
                int n = position;
                updateDots(n);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void nextPage() {
        int oldPos = pager.getCurrentItem();
        pager.setCurrentItem(oldPos + 1);
    }

    private void updateDots(int pos) {
        if (pageList.size() > 0) {
            int currDot = pos % dots.getChildCount();
            for (int i = 0; i < dots.getChildCount(); i++) {
                View oldDot = dots.getChildAt(i);
                oldDot.setSelected(i == currDot);
            }
        }
    }

    @Override
    public void onFrame(long elapsedTime) {
        // Skips while a finger is down, when interval is 0, which turns auto scroll off, or when
        // there is at most one page.
        if (autoScrollEnabled && interval != 0 && pageList.size() > 1) {
            long currTime = SystemClock.elapsedRealtime();
            if (currTime - lastTouchTime >= interval) {
                nextPage();
                lastTouchTime = currTime;
            }

        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        lastTouchTime = SystemClock.elapsedRealtime();
        EnterFrameManager.getInstance().addListener(this);
    }

    public void stopAutoScroll() {
        EnterFrameManager.getInstance().removeListener(this);
    }

    public void setImageList(List<PageData> pageList) {
        this.pageList = pageList;

        // A fresh adapter is built for the new list, and the dots are rebuilt to the new size
        // before any dot is selected.
        adapter = new PageAdapter(context, this.pageList);
        pager.setAdapter(adapter);
        refreshDots();
        updateDots(0);
        // Starting at count/2 keeps the pager far from both ends: 3 pages give count 3000000 and
        // start 1500000, which maps to page 0 and dot 0 through the modulo in the adapter and
        // updateDots.
        pager.setCurrentItem(pager.getAdapter().getCount() / 2);
    }

}
