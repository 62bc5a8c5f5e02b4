/*
 * Custom RelativeLayout footer with a line of text and a public close button; the caller decides
 * what a click on that button does.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class ListBottomText extends RelativeLayout {

    public View closeButton;

    public ListBottomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListBottomText(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_list_bottom, this);
        closeButton = findViewById(R.id.btnClose);
    }

    public void setText(String text) {
        // Looks the text view up on every call rather than keeping a field, so the layout must
        // contain tvContent.
        TextView tv = (TextView) findViewById(R.id.tvContent);
        tv.setText(text);
    }
}
