/*
 * A row view that always inflates the common row layout and fills its label and content TextViews
 * from HTML strings. The views are looked up on each setter call.
 */
package com.evlato.liuda.ui.customUI.lists.items;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class WrwComentItem extends RelativeLayout {

    public WrwComentItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_common, this);
    }

    public void setLeftText(String text) {
        TextView tv = (TextView) findViewById(R.id.tvLabel);
        tv.setText(Html.fromHtml(text));
    }

    public void setRightText(String text) {
        TextView tv = (TextView) findViewById(R.id.tvContent);
        tv.setText(Html.fromHtml(text));
    }
}
