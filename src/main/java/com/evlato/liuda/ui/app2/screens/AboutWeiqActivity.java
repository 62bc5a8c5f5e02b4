/*
 * Shows the app version and lets the user ask the server whether a newer build exists. A tap on
 * the check button disables it and queues a CheckUpdateRequest on the shared HttpManager. The
 * reply comes back through onResponse, keyed by the tag in UPDATE_REQUEST_TAGS.
 * handleUpdateResponse then either posts a "latest version" message or opens the update dialog.
 * The activity is registered as a listener for that tag only between onResume and onPause.
 */
package com.evlato.liuda.ui.app2.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.http.request.help.CheckUpdateRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import org.json.JSONObject;

public class AboutWeiqActivity extends AppCompatActivity implements ResponseListener {


    /**
     * Tags this screen listens for on HttpManager; the string must match the case label in
     * onResponse, or replies under it are ignored.
     */
    public static final String[] UPDATE_REQUEST_TAGS = {"app2 cehck update req"};

    private BackButton backButton;

    /**
     * Kept as a field so the response handler can re-enable it after a reply.
     */
    private View checkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 版本及以上
            // Window features must be requested before setContentView adds content, so this block
            // has to stay above it; the translucent status flag lets the layout draw under the
            // status bar.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_about_weiq_app2);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("关于遛达");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        TextView versionText = (TextView) findViewById(R.id.tvVersion);
        String version = "版本号V" + Application.getInstance().getAppVersion();
        versionText.setText(version);


        checkButton = findViewById(R.id.btnCheck);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("AboutWeiqActivity", "click check button");
                // Stays disabled until a reply is handled, so repeated taps do not queue several
                // checks at once.
                checkButton.setEnabled(false);
                requestUpdateCheck();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so this screen is a listener for update replies only
        // while it is in the foreground.
        HttpManager.getInstance().addListeners(UPDATE_REQUEST_TAGS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(UPDATE_REQUEST_TAGS, this);
    }

    private void requestUpdateCheck() {

        RequestPackage requestPackage = CheckUpdateRequest.newCheckUpdateRequest();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String tag, String result) {
        // Only the update tag is handled; any other tag delivered to this listener falls through
        // the switch.
        switch (tag) {
            case "app2 cehck update req":
                handleUpdateResponse(result);
                break;
        }
    }

    /**
     * Handles the update check result: confirms the latest version or offers the update.
     */
    private void handleUpdateResponse(String result) {
        LogUtils.logWarning("AboutWeiqActivity", result);
        // Re-enabled before any parsing, so the button comes back even when the reply is an error
        // or cannot be parsed.
        checkButton.setEnabled(true);
        if (!RespErrorManager.hasError(result)) {
            // Any parsing failure, such as a body that is not JSON or lacks a status field, is
            // caught below and dropped, so the user sees no message.
            try {
                JSONObject json = new JSONObject(result);
                // Only a status of success is acted on; its data field carries the server's
                // version string, which UpdateManager compares with the installed one.
                if (json.getString("status").equals("success")) {
                    String version = JsonUtils.getString(json, "data");
                    LogUtils.logWarning("AboutWeiqActivity", "version:" + version + " is loastvesion:" + UpdateManager.getInstance().isLatestVersion(version));
                    Application.getInstance().getAppVersion();
                    if (UpdateManager.getInstance().isLatestVersion(version)) {
                        EventBridge.post(new CodedItem("show message", "已经是最新版本啦"));
                    } else {
                        UpdateManager.getInstance().showNewVersionDialog(this);
                    }
                }
            } catch (Exception e) {

            }


        }
    }
}
