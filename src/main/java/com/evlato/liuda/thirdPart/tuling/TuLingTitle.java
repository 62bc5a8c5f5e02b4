/*
 * Header bar view that inflates its own layout and exposes left, center and right containers, a
 * title TextView and a status-bar spacer. Callers such as TuLingActivity fill the sides by passing
 * view lists, and the getters let them add or restyle children directly.
 */
package com.evlato.liuda.thirdPart.tuling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

import java.util.List;

public class TuLingTitle extends LinearLayout {

    protected  View statusBar;
    private LinearLayout rightContainer;
    private Context context;
    private TextView titleView;
    private LinearLayout centerContainer;
    private LinearLayout leftContainer;

    public TuLingTitle(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below search within this header.
        LayoutInflater.from(context).inflate(R.layout.layout_tuling_title, this);
        this.context = context;

        titleView = (TextView) this.findViewById(R.id.textTitle);
        leftContainer = (LinearLayout) this.findViewById(R.id.leftItems);
        centerContainer = (LinearLayout) this.findViewById(R.id.centerItems);
        rightContainer = (LinearLayout) this.findViewById(R.id.rightItems);

        statusBar = this.findViewById(R.id.spaceStatus);
    }

    public TextView getTvTitle(){return titleView;}

    /**
     * Sets the text on the view found in the layout; unlike the String overload it never creates a
     * TextView.
     */
    public void setTitle(int titleRes){
        titleView.setText(titleRes);
    }

    public void setTitle(String title){
        // If the layout has no textTitle view, a plain TextView is created once and appended to
        // the center container; later calls reuse it.
        if(titleView == null){
            titleView = new TextView(context);
            centerContainer.addView(titleView);
        }
        titleView.setText(title);
    }

    public void setLeftItems(List<View> views){
        // Views are appended after any already present and nothing is removed, so two calls leave
        // both sets in the container.
        for(View v : views){
            leftContainer.addView(v);
        }
    }

    public void setRightItems(List<View> views){
        // Same append-only behaviour as setLeftItems.
        for(View v : views){
            rightContainer.addView(v);
        }
    }

    public LinearLayout getCenterContainer() {
        return centerContainer;
    }


    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public LinearLayout getLeftContainer() {
        return leftContainer;
    }

    public View getStatusBar() {
        return statusBar;
    }
}
