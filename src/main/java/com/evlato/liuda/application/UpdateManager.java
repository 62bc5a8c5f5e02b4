/*
 * Checks the server for a newer app version and leads the user to the download page. A single
 * shared instance registers itself with HttpManager for two request keys. requestCheckUpdate sends
 * the first request, and its reply either shows a release-notes dialog or triggers requestVersion.
 * The reply to requestVersion shows a notice when the server version is higher. Dialogs,
 * uninstalling and installing all use the static appContext, which setContext or a show method
 * must set first; downloadHandler separately reacts to download results and launches the installer
 * on success.
 */
package com.evlato.liuda.application;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.version.UpdateCheckRequest;
import com.evlato.liuda.netWork.api.version.VersionRequest;
import com.evlato.liuda.ui.customUI.dialogs.ContentButtonDialog;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager implements ResponseListener {
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * messages are handled on that thread; what 2 means the download failed, 3 means it finished,
     * and any other code is ignored.
     */
    public static Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both branches dismiss progressDialog, so whoever posts these messages must have
                // assigned it first.
                case 2:
                    progressDialog.dismiss();  // 使ProgressDialog框消失
                    CalloutManager.getInstance().showHtmlToast("下载失败：中途断网或出现异常，请稍后重试");
                    break;
                case 3:
                    progressDialog.dismiss();  // 使ProgressDialog框消失
                    // installApk ends this process after starting the installer, so nothing queued
                    // after this message runs.
                    installApk();  // 安装
                    break;
            }
        }
    };
    private static final String[] requestKeys = {"cehck update req", "version req"};
    // requestKeys must be initialized before the constructor registers them
    private static final UpdateManager INSTANCE = new UpdateManager();
    public static int downloadState = 0;
    /**
     * Static and shared by every instance method and by installApk; set by setContext,
     * showUpdateDialog, showNewVersionDialog and showUpdateNoticeDialog, and by the upgrade
     * dialog's button.
     */
    private static Context appContext;
    public static int maxRetryCount = 3;                  // 最大重试次数
    public static int retryCount = 0;                // 当前重试次数
    private String downloadUrl;
    /**
     * Starts as the installed version; declining the update notice replaces it with the offered
     * version so that version does not prompt again while this process lives.
     */
    private String currentVersion;
    private String newVersion;
    private String releaseNotes;        // 更新内容
    /**
     * Decides whether showUpdateDialog shows release notes or falls back to requestVersion.
     */
    private boolean hasNewVersion;     // 根据服务器端的返回判断是否有新版本
    public static ProgressDialog progressDialog;  // 声明一个进度条对话框

    /**
     * Runs once during class initialization, so Application.getInstance() must already return the
     * app object; registering here routes both keys' replies to onResponse.
     */
    private UpdateManager() {
        downloadUrl = "http://www.download.example/wap/down/app.apk?" + Math.random();
        currentVersion = Application.getInstance().getAppVersion();
        newVersion = "";
        releaseNotes = "";
        hasNewVersion = false;
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public void setContext(Context context) {
        appContext = context;
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(String key, String response) {
        // Case labels must match the requestKeys entries character for character; any other key is
        // ignored.
        switch (key) {
            case "cehck update req":
                handleCheckUpdateResponse(response);
                break;
            case "version req":
                handVersionResponse(response);
                break;
        }
    }

    private void handVersionResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);

            String version = JsonUtils.getString(json, "data");
            String notice = JsonUtils.getString(json, "notice");


            // newVersion is overwritten whether or not the version turns out higher.
            newVersion = version;
            // A negative result means the server version is higher, for example current 1.2
            // against 1.3; without a stored context no dialog appears.
            if (compareVersion(currentVersion, version) < 0) {

                if (appContext != null) {
                    showUpdateNoticeDialog(appContext, version, notice);
                }
            }

        } catch (JSONException e) {
            // A reply that is not valid JSON is only printed; nothing is shown and newVersion
            // keeps its old value.
            e.printStackTrace();
        }
    }

    /**
     * Drops the dots and reads the remaining digits as one integer, so "1.2.3" becomes 123; any
     * failure, such as a non-digit character, yields 0.
     */
    private int parseVersionCode(String version) {
        int code = 0;

        List<String> list = StringTools.splitToList(version, "\\.");   // 注意需要转义
        try {
            String joinVersion = StringTools.joinWithSeparator(list, "");
            code = Integer.parseInt(joinVersion);
        } catch (Exception e) {

        }

        return code;
    }

    /**
     * Compares dot-separated segments numerically from left to right and returns -1, 0 or 1; the
     * shorter version is padded with zeros, so "1.2" equals "1.2.0" and "1.2" is below "1.10"
     * because 2 < 10.
     */
    private int compareVersion(String a, String b) {
        try {
            List<String> x = StringTools.splitToList(a, "\\.");
            List<String> y = StringTools.splitToList(b, "\\.");
            for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
                int p = i < x.size() ? Integer.parseInt(x.get(i)) : 0;
                int q = i < y.size() ? Integer.parseInt(y.get(i)) : 0;
                if (p != q) return p < q ? -1 : 1;
            }
            return 0;
        } catch (Exception e) {
            // If any segment is not an integer, such as "1.2b", both sides fall back to
            // parseVersionCode, where an unparsable string counts as 0.
            return Integer.valueOf(parseVersionCode(a)).compareTo(parseVersionCode(b));
        }
    }

    public boolean isLatestVersion(String version) {
        // Reads the installed version afresh instead of the currentVersion field, so a declined
        // notice does not change this answer.
        String currentVersion = Application.getInstance().getAppVersion();

        return compareVersion(currentVersion, version) >= 0;
    }

    /**
     * A reply whose status is not "success" is dropped, and so is any exception, including a
     * missing status field.
     */
    private void handleCheckUpdateResponse(String response) {
        Log.d("CheckUpdateManager", response);
        try {
            JSONObject json = new JSONObject(response);

            String status = json.getString("status");
            if (status.equals("success")) {
                // optJSONObject returns null when "data" is missing or is not an object, which
                // means no update, so requestVersion runs.
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    hasNewVersion = false;
                    this.requestVersion();
                } else {
                    // getString throws if newVersion or comment is missing, which leaves
                    // hasNewVersion unchanged and shows nothing; if only comment is missing,
                    // newVersion has already been overwritten.
                    newVersion = data.getString("newVersion");
                    releaseNotes = data.getString("comment");
                    hasNewVersion = true;

                    if (appContext != null) {
                        showUpdateDialog(appContext);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Nothing is returned here; the reply is handled in onResponse once HttpManager reports it
     * under a registered key.
     */
    public void requestCheckUpdate() {
        RequestPackage request = UpdateCheckRequest.createUpdateCheck();
        HttpManager.getInstance().addRequest(request);
    }

    public void requestVersion() {
        RequestPackage request = VersionRequest.createVersion();
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Stores the context first so the reply to the fallback version request can show its notice
     * dialog.
     */
    public void showUpdateDialog(final Context context) {
        appContext = context;
        if (!hasNewVersion) {
            requestVersion();
        } else {
            final ContentButtonDialog dialog = new ContentButtonDialog(context);
            VdsAgent.showDialog(dialog);

            TextView textView = new TextView(context);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so sizes follow the user's font scale.
            textView.setTextSize(2, UiDataHelper.textSizeLarge);
            textView.setText("版本新功能:");
            textView.setTextColor(0xff000000);
            dialog.addContentView(textView);

            TextView content = new TextView(context);
            content.setTextColor(0xff000000);
            content.setTextSize(2, UiDataHelper.textSizeNormal);
            // releaseNotes holds the server's comment field and is rendered as HTML.
            content.setText(Html.fromHtml(releaseNotes));
            dialog.addContentView(content);

            Button updateBtn = new Button(context);
            updateBtn.setText("立即更新");
            updateBtn.setTextSize(2, UiDataHelper.textSizeNormal);
            dialog.addButtonView(updateBtn);

            // Not cancelable, so the update button, which opens the download page and then closes
            // the dialog, is the only way out.
            dialog.setCancelable(false);
            updateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openDownloadPage();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows a fixed title with no version details; AlertDialog closes itself after either button.
     */
    public void showNewVersionDialog(final Context context) {
        appContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("有新版本啦");
        builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                openDownloadPage();
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        VdsAgent.showAlertDialogBuilder(builder);
    }

    /**
     * The server notice is rendered as HTML; the dialog cannot be cancelled, so the user must pick
     * a button.
     */
    public void showUpdateNoticeDialog(final Context context, final String version, String notice) {
        appContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("更新提醒");
        builder.setMessage(Html.fromHtml(notice));
        builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                openDownloadPage();
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Later version replies compare against the declined version, so only a still
                // higher version prompts again.
                currentVersion = version;
                dialog.dismiss();
            }
        });
        VdsAgent.showAlertDialogBuilder(builder);
    }

    /**
     * Uses the shared appContext, so setContext or a show method must have run first.
     */
    public void openDownloadPage() {
        MainActivity.openLinkPage(appContext, "100", "http://www.app-home.example");
    }

    /**
     * Static so downloadHandler can call it; it still needs appContext, and it expects the package
     * at the root of external storage as WeiQ.apk.
     */
    protected static void installApk() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "WeiQ.apk");

        // 跳转到安装程序的页面
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        String type = "application/vnd.android.package-archive";
        Uri data;
        // android 7.0以上版本的安装路径，有所改变
        if (Build.VERSION.SDK_INT >= 24) {
            // 此处判断是否是android 7.0
            data = FileProvider.getUriForFile(appContext, (appContext.getApplicationContext().getPackageName() + ".provider"), file);
            // From Android 7.0 (API 24) a file URI handed to another app is rejected, so the file
            // goes through a FileProvider whose authority, package name plus ".provider", must be
            // declared in the manifest; the flag lets the installer read it.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 低于android 7.0的版本，使用原始的安装方式
            data = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // setFlags replaces rather than adds, so each branch leaves only its own flag on the
        // intent.
        intent.setDataAndType(data, type);
        appContext.startActivity(intent);

        // Ends this app's own process right after handing off to the installer, so the caller
        // never regains control.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for that
     * package.
     */
    public void uninstallPackage(String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        appContext.startActivity(uninstallIntent);
    }

    public void uninstallOldWeiq() {
        uninstallPackage("air.com.evlato.weiq");
    }

    /**
     * Shows nothing unless the old package is installed.
     */
    public void showUpgradeDialog(final Context context) {
        if (SystemTools.isAppInstalled("air.com.evlato.weiq")) {
            final ContentButtonDialog dialog = new ContentButtonDialog(context);
            VdsAgent.showDialog(dialog);

            TextView textView = new TextView(context);
            textView.setTextColor(0xff000000);
            textView.setTextSize(2, UiDataHelper.textSizeNormal);
            textView.setText(Html.fromHtml("WEIQ升级啦，点击" + StringTools.wrapColor("下一步", "#FFA400") + "卸载旧版，即可使用新版！"));
            dialog.addContentView(textView);

            Button updateBtn = new Button(context);
            updateBtn.setText("下一步");
            updateBtn.setTextSize(2, UiDataHelper.textSizeNormal);
            dialog.addButtonView(updateBtn);

            dialog.setCancelable(false);
            updateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        // Stores the context first because uninstallPackage uses the static
                        // appContext, which this dialog otherwise never sets.
                        UpdateManager.getInstance().setContext(context);
                        UpdateManager.getInstance().uninstallOldWeiq();
                    } catch (Exception e) {
                        // Any failure to start the uninstall prompt becomes a toast; the dialog
                        // closes either way.
                        CalloutManager.getInstance().showHtmlToast("存在老版本，请删除");
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
