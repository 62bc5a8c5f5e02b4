/*
 * Shows the sign-in rules as a web page. onCreate sets the inherited url and title fields to the
 * common rules page, then reloadUrl and refreshTitle apply them.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Bundle;
import android.util.Log;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 签到规则界面
 */

public class SignRuleActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = HttpManager.appUrl + "?c=common.page&dir=integral&name=sign";
        title = "签到规则";

        reloadUrl();
        refreshTitle();
        Log.d("SignRuleActivity", url + title);
    }
}
