/*
 * A RelativeLayout row that inflates a row layout into itself and shows label and content text
 * parsed as HTML. The layout is either the common one or one the caller passes in.
 */
package com.evlato.liuda.ui.customUI.lists.items;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class CommonItem extends RelativeLayout {

    public CommonItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_common, this);
    }

    /**
     * The rId layout must contain TextViews with ids tvLabel and tvContent, or the setters below
     * fail on a null view.
     */
    public CommonItem(Context context, int rId) {
        super(context);
        LayoutInflater.from(context).inflate(rId, this);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_item_common, this);
    }

    public void setLeftText(String text) {
        TextView tv = (TextView) findViewById(R.id.tvLabel);
        // Html.fromHtml renders any markup in the string as styled text instead of showing the
        // tags.
        tv.setText(Html.fromHtml(text));
    }

    public void setRightText(String text) {
        TextView tv = (TextView) findViewById(R.id.tvContent);
        tv.setText(Html.fromHtml(text));
    }
}
