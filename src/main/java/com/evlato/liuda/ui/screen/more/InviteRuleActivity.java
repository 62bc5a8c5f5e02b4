/*
 * Shows the invite rules page in the shared web screen, loading a URL built from
 * HttpManager.apiBaseUrl and setting the header title before reloading.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 邀请规则
 */
public class InviteRuleActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = HttpManager.apiBaseUrl + "/app/?c=original.rule";
        title =  "规则";
        reloadUrl();
        refreshTitle();
    }
}
