/*
 * Shows the installed app version, asks the server for the latest one, and shows a new-version row
 * only when the two strings differ. The reply arrives through HttpManager's listener mechanism
 * under versionKeys and is parsed in onResponse. Tapping the row opens UpdateManager's download
 * page. A HomeKeyWatcher registered for the activity's lifetime sets Application.flag and
 * dismisses UpdateManager's progress dialog when the home key is pressed or the screen goes off.
 * onRestart clears the flag.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.version.VersionRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.texts.Label;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.receiver.HomeKeyWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditionActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * Keys used both to register and to unregister with HttpManager. onResponse does not check
     * which key arrived.
     */
    public static final String[] versionKeys = { "version req" };
    /**
     * Stays empty until a reply is parsed, and while it is blank onClickNew does nothing.
     */
    private String latestVersion = "";
    private HomeKeyWatcher updateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edition);
        updateChecker = new HomeKeyWatcher(this);
        // Both callbacks do the same thing. The dialog is a static field of UpdateManager, so it
        // is null-checked before dismissing.
        updateChecker.setListener(new HomeKeyWatcher.Listener() {
            @Override
            public void onHomeKey() {
                Application.flag = true;
                if (UpdateManager.progressDialog != null) {
                    UpdateManager.progressDialog.dismiss();
                }
            }

            @Override
            public void onScreenOff() {
                Application.flag = true;
                if (UpdateManager.progressDialog != null) {
                    UpdateManager.progressDialog.dismiss();
                }
            }
        });
        // Paired with unregister in onDestroy.
        updateChecker.register();
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.version_title);
        BackButton backButton = BackButtonFactory.getInstance()
                .createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);
        Label label = (Label) this.findViewById(R.id.labelCurrentVersion);
        label.setText(Application.getInstance().getAppVersion());

        LinearLayout layout = (LinearLayout) this.findViewById(R.id.layoutNew);
        // Hidden until a server reply shows that a different version exists.
        layout.setVisibility(View.GONE);
        // The listener is added before the request is queued, so the reply can reach onResponse.
        HttpManager.getInstance().addListeners(versionKeys, this);
        requestVersion();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Application.flag = false;

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateChecker.unregister();
        // Both removals match the registrations in onCreate.
        HttpManager.getInstance().removeListeners(versionKeys, this);
    }

    private void requestVersion() {
        RequestPackage requestPackage = VersionRequest.createVersion();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String key, String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String data = obj.getString("data");
            latestVersion = data;
            LinearLayout layout = (LinearLayout) this
                    .findViewById(R.id.layoutNew);
            layout.setVisibility(View.VISIBLE);
            Label label = (Label) findViewById(R.id.labelNewVersion);
            label.setText(data);
            // Only offer the update when the server version differs from the installed one
            if (Application.getInstance().getAppVersion().equals(data)) {
                layout.setVisibility(View.GONE);
            } else {
                label.append("点击这里更新");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickNew(View view) {
        Log.d("EditionActivity",
                "new version:" + latestVersion + "/ app version:"
                        + Application.getInstance().getAppVersion());
        // Opens the download page only when a reply has arrived and differs from the installed
        // version. UpdateManager receives this activity as its context first.
        if (!StringTools.isBlank(latestVersion)
                && !latestVersion.equals(Application.getInstance()
                .getAppVersion())) {
            UpdateManager.getInstance().setContext(EditionActivity.this);
            UpdateManager.getInstance().openDownloadPage();
        }
    }
}
