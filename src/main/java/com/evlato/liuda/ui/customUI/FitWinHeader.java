/*
 * Title bar built from title_layout that holds left, center and right LinearLayout slots, a title
 * TextView, a status-bar spacer and a background view. The constructor caches every child by id
 * right after inflation, and all other methods work only through those references. Views are added
 * to the side slots either from a list or one at a time, and nothing here removes them.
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

public class FitWinHeader extends LinearLayout {
    private Context context;
    private TextView titleView;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    protected View statusBar;
    protected View background ;

    public FitWinHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children must be attached to this view before the lookups below, since findViewById
        // searches only this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        this.context = context;


        titleView = (TextView) findViewById(R.id.textTitle);
        leftLayout = (LinearLayout) findViewById(R.id.leftItems);
        centerLayout = (LinearLayout) findViewById(R.id.centerItems);
        rightLayout = (LinearLayout) findViewById(R.id.rightItems);
        statusBar = findViewById(R.id.spaceStatus);
        // Any id the layout lacks leaves its field null, and the matching getter then returns
        // null.
        background = findViewById(R.id.bg);
    }

    public TextView getTvTitle() {
        return titleView;
    }
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * When the layout supplies no textTitle view, a TextView is created once and appended to the
     * center slot; later calls only change its text.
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

    /**
     * Appends in list order without clearing, so items from an earlier call stay in place.
     */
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

    public View getStatusBar() {
        return statusBar;
    }

    public View getBg(){
        return background;
    }
}
