/*
 * Inflates layout_hall_tips into this LinearLayout and keeps its tvContent TextView so setText can
 * replace the shown message. Both constructors run the same init, so the text view is ready before
 * setText is called.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class HallButtonTips extends LinearLayout {


    private TextView contentView;

    public HallButtonTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HallButtonTips(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){

        LayoutInflater.from(context).inflate(R.layout.layout_hall_tips, this);

        contentView = (TextView) findViewById(R.id.tvContent);
    }

    public void setText(String text){
        contentView.setText(text);
    }



}
