/*
 * Fields are assigned after super.onCreate, so these fixed values replace whatever the base set;
 * then the title is redrawn and the bundled page loaded.
 */
package com.evlato.liuda.ui.screen.media.other;

import android.os.Bundle;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * Link page "201": the steps for adding a 公众号.
 */
public class AddWeixinTipDetailActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "添加公众号步骤";
        url = "file:///android_asset/localHtml/addWeixinTipDetail.html";
        refreshTitle();
        reloadUrl();
    }
}
