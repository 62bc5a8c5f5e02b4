/*
 * Opens the inherited web page with a fixed title, then reloads the base-class url and refreshes
 * the header title.
 */
package com.evlato.liuda.ui.screen.ranks;

import android.os.Bundle;
import android.util.Log;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

public class RankDetailActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "WeiQ";

        reloadUrl();
        refreshTitle();
        Log.d("SimpleWebActivity", url + title);
    }

}
