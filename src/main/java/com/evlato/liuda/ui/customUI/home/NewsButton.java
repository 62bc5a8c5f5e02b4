/*
 * Wraps a NavigationBar that TabFactory builds from layout_news_button, with an empty title and
 * the system message icon. It hides the bar's title and adds the bar as its only child;
 * setTipsContent forwards tip text to it.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.tabs.NavigationBar;
import com.evlato.liuda.ui.tabs.TabFactory;

/**
 * Description : 首页--系统消息icon
 */

public class NewsButton extends RelativeLayout {
    private NavigationBar navigationBar;

    public NewsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        navigationBar = TabFactory.createNavigationBar(context, R.layout.layout_news_button, "", R.drawable.icon_xitong_xiaoxi);
        navigationBar.getTitle().setVisibility(GONE);
        addView(navigationBar);
    }

    public void setTipsContent(String tipsContent) {
        // The null check skips the call if the bar was never set.
        if(navigationBar != null) {
            navigationBar.setTipsContent(tipsContent);
        }
    }
}
