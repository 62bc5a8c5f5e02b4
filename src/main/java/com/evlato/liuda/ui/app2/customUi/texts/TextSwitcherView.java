/*
 * Cycles one-line HTML news headlines through a TextSwitcher with in and out animations, driven by
 * EnterFrameManager frame callbacks. onFrame compares elapsed real time against interval and calls
 * showNextNews, which shows the item at index, puts that item's click listener on the whole
 * switcher, then advances index with wrap-around. setResources replaces the list and restarts at
 * the first item, and nothing rotates while the list is empty.
 */
package com.evlato.liuda.ui.app2.customUi.texts;

import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evlato.liuda.R;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.model.app2.NewsData;

import java.util.ArrayList;
import java.util.List;

public class TextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory, EnterFrameManager.FrameListener {
    private List<NewsData>  newsList;   // 标题的集合
    private Context         context;     // 上下文对象
    private int 		index;    // 标题的索引

    private long            interval = 3000;
    /**
     * Starting at 0 means the first onFrame call normally shows an item at once, since
     * elapsedRealtime counts from boot and usually exceeds interval.
     */
    private long            lastTime = 0;


    public TextSwitcherView(Context context) {
        super(context);
        index 		= 0;
        newsList    = new ArrayList<NewsData>();
        this.context = context;
        initView();
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        index 		= 0;
        newsList    = new ArrayList<NewsData>();
        this.context = context;
        initView();
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        textView.setLines(1);

        return textView;
    }

    /**
     * setFactory must run before any setText, because TextSwitcher builds its two child TextViews
     * through makeView.
     */
    private void initView() {
        // 设置ViewSwitcher的Factory(必须设置)
        setFactory(this);
        // 设置in和out的Animation
        setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.in_animation));
        setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.out_animation));
    }

    public void setResources(List<NewsData> newsList){
        this.newsList = newsList;
        index = 0;
    }

    /**
     * Wraps past the end: with 3 items, index 2 gives 3, which becomes 0.
     */
    private int  nextIndex(){
        int i = index + 1;
        if(i > newsList.size() - 1){
            i = i - newsList.size();
        }
        return i;
    }

    public void showNextNews(){
        if(newsList.size() > 0){
            this.setText(Html.fromHtml(newsList.get(index).msg));
            this.setOnClickListener(newsList.get(index).onClickListener);
            index = nextIndex();
        }
    }

    @Override
    public void onFrame(long elapsedTime) {
        long currTime = SystemClock.elapsedRealtime();
        if(currTime - lastTime >= this.interval ){
            lastTime = currTime;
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
