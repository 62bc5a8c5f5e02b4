/*
 * Application class that sets up the app when the process starts. onCreate stores the singleton
 * and context and records the current network type. It then initialises push, page analytics,
 * image loading, the gallery picker, deep links and the clipboard-based tuia report in a fixed
 * order. The instance also listens for network changes, and it turns type changes, incoming push
 * messages and notification taps into events posted through EventBridge. Static helpers show
 * system notifications whose tap reopens MainActivity with the JSON payload under the "getui"
 * extra. Instance helpers read version data, push ids and the channel, and handle leaving the app.
 */
package com.evlato.liuda.application;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.NetBroadcastReceiver;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.NetworkTypeHelper;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.event.NetEvent;
import com.evlato.liuda.netWork.tuia.TuiaEffectRequest;
import com.evlato.liuda.thirdPart.getui.message.GetuiMessage;
import com.evlato.liuda.thirdPart.linkedme.MiddleActivity;
import com.evlato.liuda.thirdPart.umeng.event.CustomEvent;
import com.evlato.liuda.utils.cameras.GlideImageLoader;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.microquation.linkedme.android.LinkedME;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONObject;

/**
 * getInstance, applicationContext and the static notification helpers all assume the platform has
 * already called onCreate on this per-process instance.
 */
public class Application extends MultiDexApplication implements NetBroadcastReceiver.NetChangeListener {

    public static final String TAG = "Application";

    public static Context applicationContext ;

    private static Application sApplication ;

    private String pushId = null;
    public static final String SYSTEM_TYPE = "android";
    //当前网络的状态，0代表没有网络
    public static int mNetWorkState;

    public static boolean flag = false;
    public static final String PRIMARY_CHANNEL = "default";

    private PushAgent mPushAgent;
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    private Handler handler;

    /**
     * Receives the device token in the registration success callback; getUmPushId reads the id
     * from the push agent instead.
     */
    private String umPushId = "";

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at zero, so
     * the first press always shows the hint.
     */
    private long backKeyTime = 0;

    /**
     * 获取单例
     * @return 对象
     */
    public static synchronized Application getInstance() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(this, "", false);
        // Stored before the init calls, so anything they trigger, and the static helpers, can
        // already reach the app through getInstance and applicationContext.
        sApplication = this;
        applicationContext = this;
        initData();
        initUPush();
        initUApp();
        initImageLoader();
        initGalleryFinal();

        // Guarded so that a deep-link SDK failure only prints a trace, and the tuia report,
        // channel log and remaining set-up still run.
        try {
            initLinkedME();
        } catch(Exception e) {
            e.printStackTrace();
        }
        initTuiA();

        try {
            ApplicationInfo applicationInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and that would throw here;
            // the catch limits the damage to a printed trace.
            Log.d(TAG, "umeng channel == " + applicationInfo.metaData.getString("UMENG_CHANNEL") +
                    "  jpush channel ==" + applicationInfo.metaData.getString("JPUSH_CHANNEL") );
        } catch (Exception e) {
            e.printStackTrace();
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            builder.detectFileUriExposure();
        }


        Fresco.initialize(getApplicationContext());
    }

    private void initTuiA(){
        // Runs once per install: the "tuia" key in local storage marks that the clipboard was
        // already reported.
        if(!LocalShareManager.getInstance().hasData("tuia")) {
            String text = SystemTools.getClipboardText();
            // The first five characters are dropped, so clipboard text "tuia:abc" sends "abc".
            // Text that is exactly "tuia" (length 4) is ignored, and "tuiaX" sends an empty
            // string.
            if(text.startsWith("tuia") && text.length() >= 5){
                RequestPackage requestPackage = TuiaEffectRequest.buildEffectLog(text.substring(5));
                HttpManager.getInstance().addRequest(requestPackage);
                // The marker is written only after a matching clipboard value was queued, so
                // non-matching text leaves it unset and the clipboard is checked again at the next
                // process start.
                LocalShareManager.getInstance().saveObject("tuia",1);
            }
        }
    }



    /**
     * 初始化友盟
     */
    private void initUApp() {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 初始化友盟推送
     */
    private void initUPush() {
        UMConfigure.init(this, 1, "");

        //小米通道
        MiPushRegistar.register(this, "", "");
        //华为通道
        HuaWeiRegister.register(this);
        //OPPO通道
        OppoRegister.register(this, "", "");
        //获取消息推送代理示例
        mPushAgent = PushAgent.getInstance(this);
        handler = new Handler(getMainLooper());
        // Registration completes asynchronously; until onSuccess runs, umPushId keeps its initial
        // value.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
                umPushId = deviceToken;
                // Posted after the token is stored, so listeners that react to this CustomEvent
                // already see umPushId set.
                EventBridge.post(new CustomEvent(""));
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, s + s1);
            }
        });
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The work is re-posted to the main looper, so tracking and the bus post run on
                // the main thread whatever thread delivered the message.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 对于自定义消息，PushSDK默认只统计送达。
                         * 若开发者需要统计点击和忽略，则需手动调用统计方法。
                         */
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        LogUtils.logWarning(TAG, "custom msg: " + msg.custom);
                        try {
                            // Parsing here only feeds the log; invalid JSON is swallowed and the
                            // message is still forwarded below.
                            LogUtils.logWarning(TAG, "payload:" + new JSONObject(msg.custom).toString());
                        } catch (Exception e) {

                        }
                        // The GetuiMessage carries the raw custom string, whether or not it parsed
                        // as JSON.
                        EventBridge.post(new GetuiMessage("get getui message", msg.custom));
                    }
                });


            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        UmengNotificationClickHandler notificationClick = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Log.d(TAG, "click");
                LogUtils.logWarning(TAG, "click notify: " + msg.custom);
                JSONObject pushInfo = null;
                try {
                    pushInfo = new JSONObject(msg.custom);
                    LogUtils.logWarning(TAG, "payload:" + pushInfo.toString());
                } catch (Exception e) {

                }
                // Unlike custom messages, a tap is forwarded only when the custom payload parses
                // as JSON; otherwise pushInfo stays null and nothing is posted.
                if (pushInfo != null) {
                    EventBridge.post(new GetuiMessage("open notify", msg.custom));
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClick);
    }

    /**
     * Builds and shows one system notification from a payload with title, content and messageid
     * fields. Tapping it brings MainActivity forward with the whole payload as a JSON string under
     * the "getui" extra.
     */
    public static void showNotify(JSONObject jsonObject) {
        String title = JsonUtils.getString(jsonObject, "title");
        String content = JsonUtils.getString(jsonObject, "content");
        int messageId = JsonUtils.getInt(jsonObject, "messageid");

        //点击之后跳转的页面
        Intent i = new Intent(Application.getInstance(), MainActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        if (jsonObject != null) {
            i.putExtra("getui", jsonObject.toString());
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of the task, which
        // then receives the payload through onNewIntent rather than as a new instance.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // messageId is both the PendingIntent request code and the notification id. Messages with
        // ids 7 and 8 show two notifications with separate payloads. A second message with id 7
        // replaces the first, and FLAG_UPDATE_CURRENT swaps in its extras.
        PendingIntent intent = PendingIntent.getActivity(Application.getInstance(), messageId, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O a notification needs a channel, so the "default" channel is created
        // before notifying; creating it again with the same id leaves a single channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default","liuda_channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(Application.getInstance(), "default").setContentTitle(title).setContentText(content).setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setChannelId("default")
                    .setContentIntent(intent);
            NotificationManager

                    notificationManager = (NotificationManager) Application.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(messageId, builder.build());
        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Application.getInstance())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true);
            mBuilder.setContentIntent(intent);
            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr = (NotificationManager)Application.getInstance().
                    getSystemService(NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(messageId, mBuilder.build());
        }




    }

    /**
     * Opens MainActivity at once, with the payload under the same "getui" extra that a
     * notification tap uses; param must not be null.
     */
    public static void openNotifyPage(JSONObject param) {

        Context context = Application.getInstance().getApplicationContext();
        Intent i = new Intent(context, MainActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.putExtra("getui", param.toString());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Required because the launch comes from the application context, not from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load during the rest of start-up; Tinker is installed after it.
        MultiDex.install(base);

        Beta.installTinker();
    }

    private void initLinkedME() {
        //初始化linkedme sdk
        LinkedME.getInstance(this);
        LinkedME.getInstance().setImmediate(false);

        //获取到跳转信息后,跳转app指定的页面的activity
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
    }
    /**
     * 初始化数据
     */
    public void initData() {
        try {
            // Records the starting network type so that onNetChange posts only on real changes; if
            // the lookup throws, the state keeps its previous value.
            mNetWorkState = NetworkTypeHelper.getNetworkType(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds this instance to the receiver's static listener list, so each later broadcast calls
        // onNetChange.
        NetBroadcastReceiver.listeners.add(this);
    }

    public String getAppVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        return version;
    }

    public int getAppVersionCode() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = info.versionCode;
        return version;
    }
    public int getAppVersionBig() {
        String version = getAppVersion();
        // The regex "\\." splits on literal dots: "2.5.13" gives 2 for big, 5 for middle and 13
        // for small. A version with fewer parts throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException.
        int result = Integer.parseInt(version.split("\\.")[0]);
        return result;
    }
    public int getAppVersionMiddle() {
        String version = getAppVersion();
        int result = Integer.parseInt(version.split("\\.")[1]);
        return result;
    }
    public int getAppVersionSmall() {
        String version = getAppVersion();
        int result = Integer.parseInt(version.split("\\.")[2]);
        return result;
    }
    /**
     * These overloads apply the same split to a version string passed in, instead of the installed
     * versionName.
     */
    public int getAppVersionBig(String version) {
        int result = Integer.parseInt(version.split("\\.")[0]);
        return result;
    }
    public int getAppVersionMiddle(String version) {
        int result = Integer.parseInt(version.split("\\.")[1]);
        return result;
    }
    public int getAppVersionSmall(String version) {
        int result = Integer.parseInt(version.split("\\.")[2]);
        return result;
    }


    @Override
    public void onNetChange() {
        int state = NetworkTypeHelper.getNetworkType(this);
        Log.d(TAG, "state :" + state + "     mNetWorkState:" + mNetWorkState);
        // Posts only when the type differs from the stored one. For example, 1 followed by 1 is
        // silent, while 1 followed by 0 posts the offline pair.
        if (mNetWorkState != state) {
            mNetWorkState = state;
            // Going offline posts both a UI message and a NetEvent with 0; coming back posts only
            // a NetEvent with 1, whatever the new non-zero type is.
            if (mNetWorkState == 0) {
                Log.d(TAG, "没有网络连接可用");
                EventBridge.post(new CodedItem("show message", "当前网络不可用"));
                EventBridge.post(new NetEvent("change", 0));
                //当网络不可用的时候，发送给UI层一个提示信息
            } else {
                Log.d(TAG, "网络连接可用");
                EventBridge.post(new NetEvent("change", 1));
            }
        }
    }

    //当APP内需要推出到桌面时调用exitToHome方法，退回到手机主界面。
    public void exitToHome(){
        Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
    public void exit() {

        // Reports the shutdown to analytics first, since nothing after System.exit runs.
        MobclickAgent.onKillProcess(this);

        Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // Ends the whole process, including any services running in it, after the home screen has
        // been brought forward.
        System.exit(0);

    }


    public String getPushId() {
        // Falls back to the registration id from the JPush SDK until setPushId has stored an id.
        if(pushId == null) {
            return JPushInterface.getRegistrationID(this);
        }
        else{
            Log.d(TAG,"get pushid:"+pushId);
            return pushId;
        }
    }

    public void setPushId(String id) {
        // Null is ignored, so once set the id can be replaced but never cleared.
        if(id != null && id != pushId) {
            pushId = id;
        }
    }

    private void initGalleryFinal() {
        //设置主题
        ThemeConfig themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(51, 51, 51))
                .setFabNornalColor(Color.rgb(0, 150, 136))
                .setFabPressedColor(Color.rgb(0, 121, 107))
                .setCheckSelectedColor(Color.rgb(0, 150, 136))
                .setCropControlColor(Color.rgb(0, 150, 136))
                .build();
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(false)
                .setCropSquare(false)
                .setEnableCamera(false)
                .setEnablePreview(false)
                .build();
        //配置imageloader
        GlideImageLoader imageloader = new GlideImageLoader();
        //设置主题然后初始化
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, themeConfig)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);
    }

    private void initImageLoader() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Disk cache is limited to 50 MiB (50 * 1024 * 1024 = 52,428,800 bytes) and 100 files;
        // memory and disk caching are on by default for every display.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    public String getUmPushId() {
        // Reads straight from the push agent, so it depends on initUPush having run in onCreate.
        return mPushAgent.getRegistrationId();
    }

    public String getUmChannel(){
        String channel =  "";
        try {
            // Any failure, including missing meta-data, is logged, and the initial empty channel
            // is returned.
            channel = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            LogUtils.logWarning(TAG, "get um channel failed");
        }
        return channel;
    }

    public void checkBackKey(Activity activity) {
        long now = TimeTools.getNowMillis();
        // A second press within 2000 ms exits. After a hint at 10,000 ms, a press at 11,500
        // finishes the activity and ends the process. A press at 12,500 instead shows the hint
        // again and becomes the new reference time.
        if(now - backKeyTime > 2000) {
            backKeyTime = now;
            CalloutManager.getInstance().showPlainToast("再次按下退出");
        } else {
            activity.finish();
            getInstance().exit();
        }

    }
}
