/*
 * Custom title bar that inflates a fixed layout and holds its left, center and right LinearLayout
 * slots, a title TextView and a status-bar spacer view. The constructor looks up every child by id
 * once, right after inflation, and every other method only reads or appends to those cached
 * references. Callers fill the side slots in bulk with setLeftItems and setRightItems or one view
 * at a time with the add methods. Only clearCenter removes anything, so repeated set or add calls
 * keep appending after earlier items.
 */
package com.evlato.liuda.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

import java.util.List;

public class ChatHeader extends LinearLayout {
    private Context context;
    private TextView titleView;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    protected View statusBar;

    public ChatHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children to this header, which is
        // what lets the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_chat_header, this);
        this.context = context;


        titleView = (TextView) findViewById(R.id.textTitle);
        leftLayout = (LinearLayout) findViewById(R.id.leftItems);
        centerLayout = (LinearLayout) findViewById(R.id.centerItems);
        rightLayout = (LinearLayout) findViewById(R.id.rightItems);
        statusBar = findViewById(R.id.spaceStatus);
    }

    public TextView getTvTitle() {
        return titleView;
    }
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * If the layout has no textTitle view, the first call creates a TextView and appends it to the
     * center slot; later calls reuse that view instead of adding another.
     */
    public void setTitle(String title) {
        if (titleView == null) {
            titleView = new TextView(context);
            centerLayout.addView(titleView);
        }
        titleView.setText(title);
    }

    /**
     * Items are appended in list order after whatever the slot already holds, so calling this
     * twice with the same list adds the views twice.
     */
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
     * This also removes a title that setTitle(String) created in the center slot, and the
     * titleView field still points at that detached view.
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

}
