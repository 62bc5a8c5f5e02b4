/*
 * Inflates the layout_vp_home_user layout into a LinearLayout, so HomeUserAdapter can build one
 * such view for each user page.
 */
package com.evlato.liuda.ui.customUI.viewPages;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

public class HomeUserViewPager  extends LinearLayout {
    private Context context;

    public HomeUserViewPager(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_vp_home_user, this);
    }
}
