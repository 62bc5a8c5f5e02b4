/*
 * Inflates layout_wx_yc_type_show into itself and lets a caller put text into its tvType view.
 */
package com.evlato.liuda.ui.customUI.layouts.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class WxYcTypeShow extends RelativeLayout {
    private Context context = null;

    public WxYcTypeShow(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_wx_yc_type_show, this);
        this.context = context;
        init();

    }

    private void init() {

    }

    /**
     * Whatever the parameter is called, the text goes into the tvType view, which is looked up
     * afresh on each call.
     */
    public void setTitle(String content) {
        TextView view = (TextView) findViewById(R.id.tvType);
        view.setText(content);
    }

}
