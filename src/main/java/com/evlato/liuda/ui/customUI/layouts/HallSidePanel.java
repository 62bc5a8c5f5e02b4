/*
 * Custom LinearLayout with five tab buttons that lets the user choose a list, keeping at most one
 * button selected and reporting the chosen index to a listener. setIndex() is the single place
 * that changes selection. Each button's click handler calls setIndex(), then the listener, then
 * posts an analytics count event. setOpen() shows or hides the whole panel and, through wasOpen,
 * remembers whether the latest change closed an open panel.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.NewRoundedButton;

public class HallSidePanel extends LinearLayout {
    private NewRoundedButton originalButton;
    private NewRoundedButton forwardButton;
    private NewRoundedButton newestButton;
    private NewRoundedButton wechatButton;
    private NewRoundedButton weiboButton;

    /**
     * Current tab, from 1 to 5. It stays 0 until setIndex is first called.
     */
    private int index;
    /**
     * Must be set before any tab is clicked, because every click handler calls it without a null
     * check.
     */
    private OnTabClickListener clickListener;
    private boolean open;
    private boolean wasOpen;

    public void setClickListener(OnTabClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears all five selections, then selects the button mapped to index: 1 newestButton, 2
     * originalButton, 3 forwardButton, 4 wechatButton, 5 weiboButton. Any other value is still
     * stored but leaves no button selected. The listener is not notified.
     */
    public void setIndex(int index) {
        this.index = index;

        originalButton.setSelected(false);
        forwardButton.setSelected(false);
        newestButton.setSelected(false);
        wechatButton.setSelected(false);
        weiboButton.setSelected(false);

        switch (index) {
            case 1:
                newestButton.setSelected(true);
                break;
            case 2:
                originalButton.setSelected(true);
                break;
            case 3:
                forwardButton.setSelected(true);
                break;
            case 4:
                wechatButton.setSelected(true);
                break;
            case 5:
                weiboButton.setSelected(true);
                break;
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Whether the panel was open before its latest close; HutuiActivity reopens it with this once
     * the list stops scrolling.
     */
    public boolean wasOpen() {
        return wasOpen;
    }

    /**
     * wasOpen is set only on an open-to-closed change and cleared by any call that opens. Closing
     * an already closed panel keeps the earlier value, so open, close, close leaves wasOpen true.
     * While closed, the panel is GONE and takes no layout space.
     */
    public void setOpen(boolean open) {
        if (this.open && !open) {
            wasOpen = true;
        } else if (open) {
            wasOpen = false;
        }
        this.open = open;
        if (open) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public HallSidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HallSidePanel(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the panel and gives each button its icon and label. It then wires each button's
     * click handler to the index mapping used by setIndex.
     */
    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_hall_side_panel, this);

        originalButton = (NewRoundedButton) findViewById(R.id.btnZuixin);
        forwardButton = (NewRoundedButton) findViewById(R.id.btnFengao);
        newestButton = (NewRoundedButton) findViewById(R.id.btnZanduo);
        weiboButton = (NewRoundedButton) findViewById(R.id.btnWeibo);
        wechatButton = (NewRoundedButton) findViewById(R.id.btnWeixin);

        weiboButton.setIcon(R.drawable.icon_weibo_hutui_icon);
        wechatButton.setIcon(R.drawable.icon_weixin_hutui_icon);

        originalButton.setIcon(R.drawable.icon_yuan_chuang_side);
        forwardButton.setIcon(R.drawable.icon_zhuan_fa_duo);
        newestButton.setIcon(R.drawable.icon_zui_xin);

        originalButton.setLabel("原创");
        forwardButton.setLabel("转发多");
        newestButton.setLabel("最新");
        wechatButton.setLabel("微信");
        weiboButton.setLabel("微博");

        weiboButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The selection is updated before the listener runs, so getIndex already returns
                // the new tab inside onTabClick.
                setIndex(5);
                clickListener.onTabClick(5);
                // Each tab has its own analytics event name, sent only after the listener has
                // returned.
                CountEvent event = new CountEvent("mutualextension_rank_weibo_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });
        wechatButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                setIndex(4);
                clickListener.onTabClick(4);
                CountEvent event = new CountEvent("mutualextension_rank_weixin_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });

        originalButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                setIndex(2);
                clickListener.onTabClick(2);
                CountEvent event = new CountEvent("mutualextension_rank_new_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                setIndex(3);
                clickListener.onTabClick(3);
                CountEvent event = new CountEvent("mutualextension_rank_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });

        newestButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                setIndex(1);
                clickListener.onTabClick(1);
                CountEvent event = new CountEvent("mutualextension_rank_more_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });
    }

    public int getIndex() {
        return index;
    }

    /**
     * Receives the 1 to 5 index of a tapped tab. setIndex alone never calls it.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
