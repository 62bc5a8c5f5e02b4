/*
 * Opens a SimpleWebActivity with a fixed title, which is set after the superclass onCreate, then
 * reloads the page and refreshes the title.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Bundle;
import android.util.Log;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

public class MokaDetailActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "WeiQ";
        reloadUrl();
        refreshTitle();

        Log.d("SimpleWebActivity", url + "" + title);

    }
}
