/*
 * Opens the points rules page in the inherited web view. It sets url from HttpManager.appUrl with
 * fixed query parameters and sets the title, then loads the page and redraws the header.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Bundle;
import android.util.Log;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

public class PointRuleActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.url = HttpManager.appUrl + "?c=common.page&dir=integral&name=integral";
        this.title = "积分规则";

        this.reloadUrl();

        this.refreshTitle();

        Log.d("PointRuleActivity", this.url + this.title);
    }
}
