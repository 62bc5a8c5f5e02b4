/*
 * Shows a fixed asset page through SimpleWebActivity by overwriting its url and title after the
 * base onCreate, then loading the page and redrawing the header.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 关于我们: the page shipped in the app's assets.
 */
public class AboutUsActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = "file:///android_asset/localHtml/aboutUs.html";
        title = "关于我们";
        reloadUrl();
        refreshTitle();
    }
}
