/*
 * Rotates through a list of news items as single-line HTML text, driven by frame callbacks from
 * EnterFrameManager. Each onFrame compares elapsed real time with the last switch. Once the
 * interval has passed, it shows the item at index, sets that item's click listener on the switcher
 * and advances index with wraparound. The view factory and the in and out animations are set in
 * the constructors, before any text is shown.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evlato.liuda.R;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.model.common.NewsData;

import java.util.ArrayList;
import java.util.List;

public class TextSwitcherView
        extends TextSwitcher
        implements ViewSwitcher.ViewFactory, EnterFrameManager.FrameListener {
    private int index = 0;
    /**
     * Milliseconds between switches, compared against SystemClock.elapsedRealtime.
     */
    private long interval = 3000;
    /**
     * Starts at 0, so the first onFrame switches as soon as the device has been up longer than the
     * interval.
     */
    private long lastSwitchTime = 0;
    private Context context;
    private List<NewsData> newsList = new ArrayList<>();

    public TextSwitcherView(Context context) {
        super(context);
        this.context = context;
        initAnimations();
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(0xFF333333);
        tv.setLines(1);

        return tv;
    }

    private void initAnimations() {
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.in_animation));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.out_animation));
    }

    public void setResources(List<NewsData> list) {
        newsList = list;
        // Resets to the first item but does not display it; the next due onFrame does.
        index = 0;
    }

    private int nextIndex() {
        int next = index + 1;
        // Wraps to 0 past the end: with 3 items, index 2 gives next 3, which exceeds 2, so 3 - 3 =
        // 0.
        return next > newsList.size() - 1 ? next - newsList.size() : next;
    }

    public void showNextNews() {
        if (newsList.size() > 0) {
            setText(Html.fromHtml(newsList.get(index).msg));
            setOnClickListener(newsList.get(index).onClickListener);
            index = nextIndex();
        }
    }

    @Override
    public void onFrame(long time) {
        final long current = SystemClock.elapsedRealtime();
        if (current - lastSwitchTime >= interval) {
            lastSwitchTime = current;
            showNextNews();
        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
