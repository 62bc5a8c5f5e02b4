/*
 * Reuses SimpleWebActivity, setting the inherited title before reloading the page and refreshing
 * the header so the new title shows.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

public class ForwardDocActivity extends SimpleWebActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = "转发报告";
        reloadUrl();
        refreshTitle();
    }
}
