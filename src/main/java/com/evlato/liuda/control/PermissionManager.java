/*
 * Runs the app's startup permission flow in three steps: runtime permissions from a fixed list,
 * notification access, and an auto-start setting on some manufacturers. requestStartupPermissions
 * chains them, and each later step runs only when the check before it passes. Dialogs are not
 * shown here. A DialogInfo is built and posted through EventBridge as a "show common dialog"
 * event, and its button listeners open system settings screens or store a flag. The static
 * onPermissionsResult reports the outcome as an event. Whether the user answered the auto-start
 * prompt is kept through LocalShareManager under "isAutoBoot".
 */
package com.evlato.liuda.control;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.control.app1.event.SimpleEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

public class PermissionManager  implements DataCallback, ConfirmListener{
    /**
     * The same fixed list is both requested and checked, so hasRuntimePermissions is true only
     * when every entry is granted.
     */
    public static String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public void requestRuntimePermissions(){
        LogUtils.logInfo("PermissionManager", "request permission");
        // Below API 23 there is no runtime request, so nothing is asked for here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!hasRuntimePermissions()) {
                // The request is asynchronous and uses request code 0, so a check made right after
                // this call still sees the state from before the user answers.
                ActivityCompat.requestPermissions(EventBridge.getCurrentActivity(), permissions, 0);
            }
        }
    }


    public void requestStartupPermissions(){
        requestRuntimePermissions();
        // Because the request above has not been answered yet, on a first run this is false and
        // the notification step is skipped for this call.
        if(hasRuntimePermissions()) {
            requestNotificationAccess();
        }
        // Independent of the runtime check: the auto-start step needs only notifications to be
        // enabled, and it is skipped while they are off.
        if(areNotificationsEnabled2())
        {
            requestAutoBoot();
        }
    }
    /**
     * Checks each permission through PackageManager against the app's own package, so it works on
     * any API level. It stops at the first one not granted, and an empty list would give true.
     */
    public static boolean hasRuntimePermissions(){
        boolean hasPermissions = true;

        PackageManager pm = Application.getInstance().getPackageManager();
        for (int i = 0; i < permissions.length; i++) {

            int result = pm.checkPermission(permissions[i], Application.getInstance().getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
                break;
            }

        }
        return hasPermissions;
    }

    public void requestNotificationAccess(){
        LogUtils.logInfo("PermissionManager", "request notify access");
        // Only shows the explaining dialog; the settings screen opens only if the user presses the
        // dialog's second button.
        if(!areNotificationsEnabled2())
        {
            showNotifyDialog();
        }
    }

    public void requestAutoBoot(){

        // isAutoBootEnabled reads the stored flag, which either dialog button sets to 1, so the
        // prompt stops once it has been answered once.
        LogUtils.logInfo("PermissionManager", "isAutoBoot："+isAutoBootEnabled());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both conditions must hold: the flag is not yet stored, and the device maker is in
            // the short list from isAutoBootManufacturer.
            if (!isAutoBootEnabled() && isAutoBootManufacturer()) {
                showAutoBootDialog();
            }

        }
    }

    /**
     * Picks a maker-specific settings activity by comparing Build.MANUFACTURER case-insensitively
     * against a chain of names. The intent is started only if the package manager resolves at
     * least one activity for it, and any exception is logged and swallowed.
     */
    private void openAutoStartSettings() {

        Context context = Application.getInstance().getApplicationContext();

        try {
            Intent intent = new Intent();

            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {

                intent.setComponent(
                        new ComponentName("com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                        ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                        new ComponentName("com.vivo.permissionmanager",
                                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                        new ComponentName("com.letv.android.letvsafe",
                                "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                        new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity"));
            } else if ("samsung".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                        ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
            } else if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                        ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
            } else if ("Meizu".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                        ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
            }

            List<ResolveInfo> list =  Application.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                // The activity is started from the application context, not an Activity, which is
                // why the new-task flag is needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The manufacturer is lowercased before the lookup, so for example "HONOR" becomes "honor", is
     * found, and gives true. Only these three names trigger the dialog, even though
     * openAutoStartSettings knows more makers.
     */
    private static boolean isAutoBootManufacturer(){
        String[] builtInList = {"xiaomi", "honor", "huawei"};

        List<String> autoBootList = new ArrayList<String>(Arrays.asList(builtInList));

        String manufacturer = getManufacturer().toLowerCase();

        LogUtils.logInfo("PermissionManager", "manufacturer:"+manufacturer);
        int index = autoBootList.indexOf(manufacturer);
        return index != -1;
    }
    /**
     * True only when the stored JSON's "value" reads as 1, which the dialog buttons write.
     */
    public  boolean isAutoBootEnabled() {

        JSONObject s = LocalShareManager.getInstance().getJson("isAutoBoot");
        return JsonUtils.getInt(s, "value") == 1 ;
    }

    /**
     * From API 24 on, NotificationManagerCompat gives the answer. On API 19 to 23, reflection
     * reads the hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow, and the result is
     * true only for MODE_ALLOWED. Below 19, or if reflection throws, it returns true, so no
     * notification dialog is shown.
     */
    public boolean areNotificationsEnabled2() {
        Context context = Application.getInstance().getApplicationContext();
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
            return areNotificationsEnabled;
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                try {
                    Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod;
                    checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    // The field is static, so Field.get ignores the object passed to it.
                    int value = (Integer) opPostNotificationValue.get(Integer.class);
                    int mode = (Integer) checkOpNoThrowMethod.invoke(mAppOps,
                            value, uid, pkg);
                    boolean res = mode == AppOpsManager.MODE_ALLOWED;
                    return res;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Chooses the screen by API level: API 26 and up use the official settings extras, API 21 to
     * 25 use the "app_package" and "app_uid" extras, and API 19 opens the app details page. Below
     * 19 nothing is started.
     */
    public void openNotificationSettings() {
        Context context = Application.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //8.0及以上
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. Both buttons store
     * isAutoBoot = 1, and the second button also opens the maker's auto-start screen first.
     */
    private void showAutoBootDialog() {
        DialogInfo dialog = new DialogInfo();

        dialog.setTag("auto_boot_access");


        dialog.setRid(R.layout.fragment_common_dialog);

        dialog.addTextInfo(R.id.tvTitle, Html.fromHtml( "需要开启自启动权限"));

        dialog.addTextInfo(R.id.tvContent, "请允许程序保留在后台，避免错过重要消息提醒。");

        dialog.setCancelable(false);
        dialog.addButtonListener(R.id.button1, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PermissionManager", v.toString());
                LocalShareManager.getInstance().saveObject("isAutoBoot", 1);
            }
        }, true));
        dialog.addButtonListener(R.id.button2, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PermissionManager", v.toString());
                openAutoStartSettings();
                LocalShareManager.getInstance().saveObject("isAutoBoot", 1);
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", dialog));
    }

    /**
     * Neither button stores anything, so this dialog returns on every startup run while
     * notifications stay disabled.
     */
    private void showNotifyDialog() {
        DialogInfo dialog = new DialogInfo();

        dialog.setTag("notify_access");


        dialog.setRid(R.layout.fragment_common_dialog);

        dialog.addTextInfo(R.id.tvTitle, Html.fromHtml( "需要开启消息自运行权限 "));

        dialog.addTextInfo(R.id.tvContent, "请开启此权限避免错过重要消息提醒！");

        dialog.setCancelable(false);
        dialog.addButtonListener(R.id.button1, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PermissionManager", v.toString());
            }
        }, true));
        dialog.addButtonListener(R.id.button2, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PermissionManager", v.toString());
                openNotificationSettings();
            }
        }, true));

        // Posting the event hands display to whichever subscriber handles "show common dialog";
        // nothing here waits for the result.
        EventBridge.post(new DialogEvent("show common dialog", dialog));

    }

    /**
     * The arguments are only logged. The outcome comes from re-checking the whole permission list,
     * so a partial grant still posts the warning message rather than "get permission".
     */
    public static void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.logInfo("PermissionManager", "on Request Permissions Result: "+requestCode+permissions+grantResults);
        if (!hasRuntimePermissions()) {
            LogUtils.logError("PermissionManager", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                    + "functions will not work");
            EventBridge.post(new CodedItem("show message", "强烈建议授权必要的权限，否则某些功能无法正常工作"));
        } else {
            EventBridge.post(new SimpleEvent("get permission"));
        }

    }

    //请求权限回调
    public static final String[] requestTags = new String[] {"request permission"};

    /**
     * Confirming subscribes this instance to "request permission" events; onCancel removes the
     * subscription.
     */
    @Override
    public void onConfirm() {
        EventBridge.register(requestTags, this);
    }

    @Override
    public void onCancel() {
        EventBridge.unregister(requestTags, this);
    }

    /**
     * Any event delivered for the subscribed tags reruns the full startup flow, whatever it
     * contains.
     */
    @Override
    public void onData(Event2 event) {
        requestStartupPermissions();
    }
}
