/*
 * Holds one title TextView from layout_order_list_title whose text can be set and read back as a
 * String.
 */
package com.evlato.liuda.ui.customUI.layouts.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class NewTitleLayout extends RelativeLayout {
    /**
     * Found in initView, which both constructors call, so setTitle and getTitle can use it right
     * after construction.
     */
    private TextView titleView;

    public NewTitleLayout(Context context) {
        super(context);
        initView(context);
    }

    public NewTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_order_list_title, this);
        titleView = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Returns the shown text converted to a String, so a title set earlier reads back as that
     * text.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }
}
