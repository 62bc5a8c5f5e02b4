/*
 * A LinearLayout that fills itself from one layout resource when it is built in code. It has only
 * a Context constructor, so it is made with new rather than inflated from XML.
 */
package com.evlato.liuda.ui.screen.points.subpages.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

/**
 * "Add account" row that the account pickers put under their lists as a footer; the screen sets
 * its click listener.
 */
public class SelectAccountAddItem extends LinearLayout {

    public SelectAccountAddItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_select_account_add_item, this);
    }
}
