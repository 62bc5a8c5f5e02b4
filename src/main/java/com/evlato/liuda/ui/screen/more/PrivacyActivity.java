/*
 * Loads the bundled privacy page in SimpleWebActivity, setting url and title only after the base
 * onCreate so the fixed values are the ones shown.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 隐私政策: the page shipped in the app's assets.
 */
public class PrivacyActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = "file:///android_asset/localHtml/privacy.html";
        title = "隐私政策";
        reloadUrl();
        refreshTitle();
    }
}
