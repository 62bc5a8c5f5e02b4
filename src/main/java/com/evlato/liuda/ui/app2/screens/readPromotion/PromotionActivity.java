/*
 * Hosts the promotion landing page in a web view inherited from SimpleWebActivity and wires the
 * native buttons around it. onCreate points the inherited url and title at the server page. The
 * buttons open the first step of the promotion flow, open customer consultation behind a login
 * check, or run a script inside the page. Page callbacks through onJsCall with at least three
 * arguments open a case's detail screen, and onResume closes the screen whenever no token is
 * stored.
 */
package com.evlato.liuda.ui.app2.screens.readPromotion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.LoginIntentManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.app2.screens.ConsultActivity;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;
import com.evlato.liuda.ui.app2.screens.apps.LoginActivity;
import com.evlato.liuda.ui.app2.screens.caseDetail.CaseDetailActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class PromotionActivity extends SimpleWebActivity {
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_promotion);
        // The url and title fields are assigned before reloadPage() and refreshTitle() are called,
        // so those inherited calls use this page's values; the timestamp parameter is taken from
        // TimeTools when the screen is created.
        this.url = HttpManager.ownerUrl + "?c=common.readplus&system=android&timestamp=" + TimeTools.getCurrentMinuteString();
        this.title = "开始推广";
        reloadPage();
        refreshTitle();

        // 开始推广
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionActivity.this, PromotionOneActivity.class);
                startActivity(intent);
            }
        });

        // 咨询客服
        findViewById(R.id.ll_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionActivity.this, ConsultActivity.class);
                // Without a token, the consult intent is parked in LoginIntentManager as pending
                // and the login screen opens instead of the consult screen.
                if (UserDataManager.getInstance().hasWeiqToken()) {
                    startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    Intent loginIntent = new Intent(PromotionActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });

        // 查看功能和使用说明
        findViewById(R.id.btnShuoming).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WebView webView = (WebView) findViewById(R.id.webShow);
                // Runs the page's openlayerinfo() script function inside the webShow view rather
                // than loading a new page.
                VdsAgent.loadUrl(webView, "javascript:openlayerinfo()");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so a user who has logged out elsewhere and comes
        // back has this screen closed.
        if (StringTools.isBlank(UserDataManager.getInstance().getUserData().getWeiqtoken())) {
            // 未登录状态，直接退出
            finish();
        }
    }

    @Override
    public void onJsCall(String... str) {
        Log.d("PromotionActivity", ""+str);

        // Only the third argument is used, as the case id; calls with fewer than three arguments
        // are only logged.
        if (str.length >= 3) {
            Log.d("PromotionActivity", "size:"+str.length+"/"+str[0]+"/"+str[1]+"/"+str[2]);
            Intent intent = new Intent(this, CaseDetailActivity.class);
            intent.putExtra("caseId", str[2]);
            startActivity(intent);
        }
    }
}
