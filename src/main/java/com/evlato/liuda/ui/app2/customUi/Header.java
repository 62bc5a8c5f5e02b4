/*
 * A compound title bar that inflates a title layout into itself and exposes its left, center and
 * right LinearLayout slots plus a title TextView, all looked up by id once in the constructor.
 * Callers fill the side slots with views and set the title text, and nothing in this class removes
 * children, so the slots only grow.
 */
package com.evlato.liuda.ui.app2.customUi;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

import java.util.List;

public class Header extends LinearLayout{
    private TextView titleView;
    private LinearLayout centerContainer;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;

    private Context context;
    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        // API 19 and above get the layout variant with a bar, and older versions get the plain
        // one; both must define centerItems, textTitle, leftItems and rightItems, or the matching
        // field stays null.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            LayoutInflater.from(context).inflate(R.layout.title_layout_with_bar, this);
        }else {
            LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        }
        this.context = context;
        centerContainer = (LinearLayout)this.findViewById(R.id.centerItems);
        titleView = (TextView)this.findViewById(R.id.textTitle);
        leftContainer = (LinearLayout)this.findViewById(R.id.leftItems);
        rightContainer = (LinearLayout)this.findViewById(R.id.rightItems);
    }

    public TextView getTvTitle(){
        return titleView;
    }

    public void setTitle(int resid){
        titleView.setText(resid);
    }

    public void setTitle(String text){
        // If the inflated layout has no textTitle view, a TextView is created and appended to the
        // center slot on first use, and later calls reuse it; setTitle(int) has no such fallback.
        if(titleView == null){
            titleView = new TextView(this.context);
            centerContainer.addView(titleView);
        }
        titleView.setText(text);
    }

    public void setLeftItems(List<View> items){
        // Appends in list order after any existing children, so calling this twice with the same
        // list adds the views again and makes addView throw IllegalStateException because they
        // already have a parent.
        for(View v : items){
            leftContainer.addView(v);
        }
    }

    public void setRightItems(List<View> items){
        for(View v : items){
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

    public void addLeftItem(View view){
        this.leftContainer.addView(view);
    }
    public void addRightItem(View view){
        this.rightContainer.addView(view);
    }
}
