/*
 * Reuses SimpleWebActivity for the platform terms: the fixed asset url and title replace the base
 * fields once super.onCreate has run, then both are applied.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 平台服务协议: the page shipped in the app's assets.
 */
public class PlatServiceActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = "file:///android_asset/localHtml/platService.html";
        title = "平台服务协议";
        reloadUrl();
        refreshTitle();
    }
}
