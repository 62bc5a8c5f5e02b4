/*
 * Points SimpleWebActivity at the bundled media terms page; both fields are replaced after the
 * base onCreate, so nothing from the starting intent decides what is shown.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 媒体服务协议: the page shipped in the app's assets.
 */
public class MediaTermsActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = "file:///android_asset/localHtml/mediaTerms.html";
        title = "媒体服务协议";
        reloadUrl();
        refreshTitle();
    }
}
