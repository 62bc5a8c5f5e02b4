/*
 * Title bar whose layout depends on the platform version: devices below API 19 get title_layout,
 * newer ones title_layout_with_bar. Both branches are followed by the same id lookups, so both
 * layouts need the textTitle, leftItems, centerItems, rightItems, spaceStatus and bg ids for every
 * getter and setter to work. After construction, callers fill the left, center and right slots
 * through list setters or single add calls and can empty the center slot.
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

public class Header extends LinearLayout {
    private Context context;
    private TextView titleView;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    private View bgView;
    protected View statusBar;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        //判断系统版本，高版本（4.4以上）才能使用沉浸式状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // KITKAT is API 19, so only devices older than that take this branch.
            LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        } else {
            // From API 19 up the with_bar layout is used; the spaceStatus lookup is the handle
            // that callers get through getStatusBar.
            LayoutInflater.from(context).inflate(R.layout.title_layout_with_bar, this);
        }

        this.context = context;

        // findViewById's generic return type infers the field type, so no casts are written here;
        // an id bound to a different view type throws ClassCastException at this assignment.
        titleView = findViewById(R.id.textTitle);
        leftLayout = findViewById(R.id.leftItems);
        centerLayout = findViewById(R.id.centerItems);
        rightLayout = findViewById(R.id.rightItems);
        statusBar = findViewById(R.id.spaceStatus);
        bgView = findViewById(R.id.bg);
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * If the inflated layout has no textTitle view, the first call creates a TextView inside the
     * center slot, and later calls reuse it.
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

    /**
     * Removes every center child, including a title added by setTitle(String), while titleView
     * keeps a reference to the removed view.
     */
    public void clearCenter() {
        centerLayout.removeAllViews();
    }

    public void addLeft(View view) {
        leftLayout.addView(view);
    }

    public void addRight(View view) {
        rightLayout.addView(view);
    }

    public void addCenter(View view) {
        centerLayout.addView(view);
    }

    public View getStatusBar() {
        return statusBar;
    }

    public View getBg() {
        return bgView;
    }

}
