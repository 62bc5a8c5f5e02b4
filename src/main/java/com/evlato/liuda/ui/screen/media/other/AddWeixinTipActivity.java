/*
 * Reuses SimpleWebActivity for a fixed help page by setting its title and url fields after the
 * base onCreate, then redrawing the title and loading the bundled asset.
 */
package com.evlato.liuda.ui.screen.media.other;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * Link page "202": how a 公众号 is added. The page links to the step list (link "201").
 */
public class AddWeixinTipActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "添加公众号";
        url = "file:///android_asset/localHtml/addWeixinTip.html";
        refreshTitle();
        reloadUrl();
    }
}
