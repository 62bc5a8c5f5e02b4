/*
 * Reuses SimpleWebActivity to show the bundled price help page: after super.onCreate it overwrites
 * title and url, then refreshes the title and reloads the page.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh.subpage;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

public class GzhPriceHelpActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "账号设置";
        url = "file:///android_asset/localHtml/gzhPriceHelp.html";
        refreshTitle();
        reloadUrl();
    }
}
