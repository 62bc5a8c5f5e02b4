/*
 * A news icon that wraps one NavigationBar built from layout_news_button and the index_btn_news2
 * drawable, hides that bar's title, and forwards tips text to it.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.tabs.NavigationBar;
import com.evlato.liuda.ui.app2.navigation.NavigationBarFactory;

public class NewsButton extends RelativeLayout {
    private NavigationBar navigationBar;
    /**
     * This is the only constructor, and it takes an AttributeSet, so the view is meant to be
     * declared in XML.
     */
    public NewsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.navigationBar = NavigationBarFactory.createNavigationBar(context, R.layout.layout_news_button, "", R.drawable.index_btn_news2);
        this.navigationBar.getTitle().setVisibility(GONE);
        this.addView(this.navigationBar);
    }

    public void setTipsContent(String content){
        this.navigationBar.setTipsContent(content);
    }
}
