/*
 * Version-dependent title bar: below API 19 it inflates title_layout, otherwise
 * title_layout_with_bar, and then caches the title, the three slot containers, the status spacer
 * and the background view by id. Both layouts must provide those ids, because any id a layout
 * lacks leaves its field null and the methods that use it fail. After construction, the left and
 * right slots take views from a list or singly, the center slot takes single views, and nothing
 * here removes them.
 */
package com.evlato.liuda.ui.customUI;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

import java.util.List;

public class NewHeader extends LinearLayout {
    private Context context;
    private TextView titleView;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    protected View statusBar;
    protected View background;

    public NewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        //判断系统版本，高版本（4.4以上）才能使用沉浸式状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Only devices below KITKAT, which is API 19, inflate the plain layout.
            LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        } else {
            // API 19 and later use the layout that carries a status-bar spacer, reachable through
            // getStatusBar.
            LayoutInflater.from(context).inflate(R.layout.title_layout_with_bar, this);
        }

        this.context = context;

        // The generic findViewById infers each target type, so a view of the wrong type under one
        // of these ids fails here with ClassCastException.
        titleView = findViewById(R.id.textTitle);
        leftLayout = findViewById(R.id.leftItems);
        centerLayout = findViewById(R.id.centerItems);
        rightLayout = findViewById(R.id.rightItems);
        statusBar = findViewById(R.id.spaceStatus);
        background = findViewById(R.id.bg);
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * A missing textTitle view is made up for by creating one TextView and appending it to the
     * center slot on the first call.
     */
    public void setTitle(String title) {
        if (titleView == null) {
            titleView = new TextView(context);
            centerLayout.addView(titleView);
        }
        titleView.setText(title);
    }

    public void setLeftItems(List<View> items) {
        for (View item : items) {
            leftLayout.addView(item);
        }
    }

    public void setRightItems(List<View> items) {
        for (View item : items) {
            rightLayout.addView(item);
        }
    }

    public LinearLayout getCenterContainer() {
        return centerLayout;
    }

    public LinearLayout getRightContainer() {
        return rightLayout;
    }

    public LinearLayout getLeftContainer() {
        return leftLayout;
    }

    public void addLeft(View view) {
        leftLayout.addView(view);
    }

    public void addRight(View view) {
        rightLayout.addView(view);
    }

    /**
     * Center views are appended after any existing ones, including a title created by
     * setTitle(String).
     */
    public void addCenter(View view) {
        centerLayout.addView(view);
    }

    public View getStatusBar() {
        return statusBar;
    }

    public View getBg() {
        return background;
    }

}
