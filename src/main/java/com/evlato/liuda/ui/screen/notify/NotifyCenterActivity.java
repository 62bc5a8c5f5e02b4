/*
 * Shows the message centre screen: three categories (hutui, order, system) with count badge,
 * preview text and relative time, plus a robot entry that opens a chat screen. onResume registers
 * this activity as a StringListener and calls NotifyCenterManager.requestNotifyCenter with three
 * per-category stamps read from the "time1", "time2" and "time3" preferences. onStrings fills the
 * views when the manager reports "news center", and onPause unregisters. Opening a category writes
 * the current second count to its stamp key, so later requests carry when each category was last
 * opened. A banner asks the user to enable notifications unless they are already enabled or the
 * banner was dismissed, which is stored as "close" in the "config" preferences.
 */
package com.evlato.liuda.ui.screen.notify;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.notify.NotifyCenterManager;
import com.evlato.liuda.model.NotifyCenterData;
import com.evlato.liuda.thirdPart.tuling.TuLingActivity;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.notify.subpages.NotifyHutuiActivity;
import com.evlato.liuda.ui.screen.notify.subpages.NotifyOrderActivity;
import com.evlato.liuda.ui.screen.notify.subpages.NotifySystemActivity;
import com.evlato.liuda.utils.PreferenceUtils;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

/**
 * Marks API 19 usage for lint only; the SDK_INT checks in onCreate, openNotifySettings and
 * notificationsEnabled gate the version-specific calls at runtime.
 */
@TargetApi(19)
public class NotifyCenterActivity extends BaseActivity implements StringListener {
    private PullToRefreshScrollView pullToRefreshScrollView;

    private ProgressBar progressBar;
    private AdvCustomTabbar tabbar;

    /**
     * Per-category row views, assigned in initEntries and filled by refreshCounts; the order of
     * names within each line is integral, system, order.
     */
    private TextView integralContentText, systemContentText, orderContentText;
    private TextView integralCountText, systemCountText, orderCountText;
    private TextView integralTimeText, systemTimeText, orderTimeText;
    private RelativeLayout integralCountLayout, systemCountLayout, robotCountLayout, orderCountLayout;
    private RelativeLayout notifyTipsLayout;
    private ImageView closeIcon;
    private TextView openNotifyText;

    /**
     * Assigned in updateTipsVisibility before the close listener that uses it is attached, so the
     * listener never sees it unset.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("NotifyCenterActivity", "on create....");

        // requestWindowFeature must run before setContentView, otherwise the framework throws, so
        // this block has to stay above the layout call.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_notify_center);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("消息中心");

        // Both helpers call findViewById and must follow setContentView; initEntries also binds
        // notifyTipsLayout and closeIcon, which updateTipsVisibility needs in onResume.
        initTabbar();
        initEntries();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until the first "news center" callback in onStrings hides it.
        progressBar.setVisibility(View.VISIBLE);

        //init pull to refresh scroll view
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.plscrollview);
        pullToRefreshScrollView.setVisibility(View.VISIBLE);
        // Only pull-down is enabled, so the empty onPullUpToRefresh is never triggered.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Same request as onResume; a category never opened sends an empty string, and the
                // reply ends the spinner through onRefreshComplete in onStrings.
                NotifyCenterManager.getInstance().requestNotifyCenter((String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time1", ""),
                        (String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time2", ""), (String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time3", ""));
            }
        });
    }

    /**
     * Hides the banner when notifications are on or the user dismissed it; e.g. notifications off
     * and no "close" key shows it. The close listener is reattached on every resume.
     */
    private void updateTipsVisibility() {
        //检查通知权限
        boolean enabled = notificationsEnabled(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);

        if (enabled) {
            notifyTipsLayout.setVisibility(View.GONE);
        } else {
            boolean isClosed = prefs.getBoolean("close", false);

            if (isClosed) {
                notifyTipsLayout.setVisibility(View.GONE);
            } else {
                notifyTipsLayout.setVisibility(View.VISIBLE);
            }
        }

        //初始化关闭提示
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Persisting the flag keeps the banner hidden on later resumes even while
                // notifications stay off; apply writes in the background.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("close", true);
                prefsEditor.apply();

                notifyTipsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires the four entry rows and caches the views that refreshCounts and updateTipsVisibility
     * later update.
     */
    private void initEntries() {
        RelativeLayout integralLayout = (RelativeLayout) findViewById(R.id.rl_hutui);
        RelativeLayout orderLayout = (RelativeLayout) findViewById(R.id.rl_order);
        RelativeLayout systemLayout = (RelativeLayout) findViewById(R.id.rl_system);
        RelativeLayout robotLayout = (RelativeLayout) findViewById(R.id.rl_robot);

        integralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(NotifyCenterActivity.this, NotifyHutuiActivity.class);
                startActivity(intent);

                // Stores the clock value divided by 1000 as a string, e.g. 123456789 becomes
                // "123456"; onResume reads it back when the user returns, so the next request
                // carries this stamp.
                PreferenceUtils.putPreference(NotifyCenterActivity.this, "time1", (TimeTools.getNowMillis() / 1000) + "");

                CountEvent event = new CountEvent("messagecenter_activity_click");
                JAnalyticsInterface.onEvent(NotifyCenterActivity.this, event);
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(NotifyCenterActivity.this, NotifyOrderActivity.class);
                startActivity(intent);

                PreferenceUtils.putPreference(NotifyCenterActivity.this, "time2", (TimeTools.getNowMillis() / 1000) + "");

                CountEvent event = new CountEvent("messagecenter_orders_click");
                JAnalyticsInterface.onEvent(NotifyCenterActivity.this, event);
            }
        });

        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(NotifyCenterActivity.this, NotifySystemActivity.class);
                startActivity(intent);

                PreferenceUtils.putPreference(NotifyCenterActivity.this, "time3", (TimeTools.getNowMillis() / 1000) + "");

                CountEvent event = new CountEvent("messagecenter_system_click");
                JAnalyticsInterface.onEvent(NotifyCenterActivity.this, event);
            }
        });

        // The robot entry writes no stamp, because the request only takes the three category
        // stamps.
        robotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(NotifyCenterActivity.this, TuLingActivity.class);
                startActivity(intent);

                CountEvent event = new CountEvent("messagecenter_assistant_click");
                JAnalyticsInterface.onEvent(NotifyCenterActivity.this, event);
            }
        });

        integralCountText = (TextView) findViewById(R.id.tv_hutui_count);
        systemCountText = (TextView) findViewById(R.id.tv_system_count);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        integralContentText = (TextView) findViewById(R.id.tv_hutui_content);
        systemContentText = (TextView) findViewById(R.id.tv_system_content);
        orderContentText = (TextView) findViewById(R.id.tv_order_content);
        integralTimeText = (TextView) findViewById(R.id.tv_hutui_time);
        systemTimeText = (TextView) findViewById(R.id.tv_system_time);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        integralCountLayout = (RelativeLayout) findViewById(R.id.rl_hutui_count);
        systemCountLayout = (RelativeLayout) findViewById(R.id.rl_system_count);
        robotCountLayout = (RelativeLayout) findViewById(R.id.rl_robot_count);
        orderCountLayout = (RelativeLayout) findViewById(R.id.rl_order_count);

        notifyTipsLayout = (RelativeLayout) findViewById(R.id.rl_notify_tips);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        openNotifyText = (TextView) findViewById(R.id.tv_open_notify);
        // Tapping the banner text opens the system notification settings; updateTipsVisibility
        // re-checks the setting when the user comes back.
        openNotifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openNotifySettings();
            }
        });
    }

    /**
     * API 21 and later opens the app's notification settings with both the Settings extras and
     * plain "app_package"/"app_uid" extras; API 19 opens the app details page. Versions matching
     * neither branch start nothing.
     */
    private void openNotifySettings() {
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == 19) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    private void initTabbar() {
        tabbar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        // The configurator's return value replaces the found view, and index 3 matches the
        // setSelectId(3) call in onResume.
        tabbar = TabbarConfigurator.configureMainTabbar(this, tabbar, 3);
        // Shares this tabbar through NavigationInfoManager; onDestroy sets it back to null.
        NavigationInfoManager.getInstance().setTabbar(tabbar);
    }

    /**
     * Starts from true, so below API 19, or when the reflection fails, the banner is treated as
     * unneeded. API 24+ asks NotificationManagerCompat; API 19 to 23 query AppOps.
     */
    private boolean notificationsEnabled(Context context) {
        boolean enabled = true;

        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            enabled = notificationManagerCompat.areNotificationsEnabled();
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class appOpsClass = null;
                // checkOpNoThrow and OP_POST_NOTIFICATION are hidden API, reached by reflection
                try {
                    appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    // The field is static, so the argument to get is ignored and only the field's
                    // int value is read.
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    // Only MODE_ALLOWED counts as enabled; any other mode returned for this uid
                    // and package yields false.
                    enabled = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return enabled;
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back opens the main screen's link page "5"; super is never called, and false is returned
        // for every key.
        if (key == KeyEvent.KEYCODE_BACK) {
            MainActivity.openLinkPage(this, "5");
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "消息中心");
        MobclickAgent.onPageEnd("消息");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Zero resource ids turn off the exit transition animation.
        overridePendingTransition(0, 0);

        // Pairs with addListener in onResume so this activity is not kept as a listener while
        // paused.
        NotifyCenterManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "消息中心");

        MobclickAgent.onPageStart("消息"); //统计页面
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // Re-run on each resume because the user may have changed the permission in system
        // settings opened from the banner.
        updateTipsVisibility();

        tabbar.setSelectId(3);
        // Re-registers this tabbar with the shared manager, whose reference onDestroy clears.
        NavigationInfoManager.getInstance().setTabbar(tabbar);

        // Registered before the request so its result can reach onStrings.
        NotifyCenterManager.getInstance().addListener(this);

        NotifyCenterManager.getInstance().requestNotifyCenter((String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time1", ""),
                (String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time2", ""), (String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time3", ""));

        // HomeManager gets the same three stamps in the same order as the request above.
        HomeManager.getInstance().onLoginStateChanged((String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time1", ""),
                (String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time2", ""),
                (String) PreferenceUtils.getPreference(NotifyCenterActivity.this, "time3", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        progressBar = null;

        // Clears the shared reference set in initTabbar and onResume.
        NavigationInfoManager.getInstance().setTabbar(null);
    }

    @Override
    public void onStrings(String... strArr) {
        // Only messages tagged "NotifyCenterManager" are handled; the second element picks the
        // action, and only "news center" refreshes the rows.
        if (strArr.length > 0 && strArr[0].equals("NotifyCenterManager")) {
            switch (strArr[1]) {
                case "news center": {
                    progressBar.setVisibility(View.INVISIBLE);
                    pullToRefreshScrollView.setVisibility(View.VISIBLE);

                    refreshCounts();
                }
                break;
                default:
                    break;
            }
        }

        // Runs for every callback, including unmatched ones, so the pull indicator always stops
        // once any message arrives.
        pullToRefreshScrollView.onRefreshComplete();
    }

    /**
     * Badge rule per category: "0" hides the badge and the time, counts above 99 show "...",
     * others show the number; e.g. "150" shows "...", "7" shows "7". A count that is neither "0"
     * nor numeric makes parseInt throw.
     */
    private void refreshCounts() {
        NotifyCenterData data = NotifyCenterManager.getInstance().getCenterData();

        integralContentText.setText(data.integralContent);
        systemContentText.setText(data.systemContent);
        orderContentText.setText(data.orderContent);

        if (data.integralNum.equals("0")) {
            integralCountLayout.setVisibility(View.GONE);
            integralTimeText.setVisibility(View.INVISIBLE);
        } else if (Integer.parseInt(data.integralNum) > 99) {
            integralCountLayout.setVisibility(View.VISIBLE);
            integralCountText.setText("...");
        } else {
            integralCountLayout.setVisibility(View.VISIBLE);
            integralCountText.setText(data.integralNum);
        }

        if (data.orderNum.equals("0")) {
            orderCountLayout.setVisibility(View.GONE);
            orderTimeText.setVisibility(View.INVISIBLE);
        } else if (Integer.parseInt(data.orderNum) > 99) {
            orderCountLayout.setVisibility(View.VISIBLE);
            orderCountText.setText("...");
        } else {
            orderCountLayout.setVisibility(View.VISIBLE);
            orderCountText.setText(data.orderNum);
        }

        if (data.systemNum.equals("0")) {
            systemCountLayout.setVisibility(View.GONE);
            systemTimeText.setVisibility(View.INVISIBLE);
        } else if (Integer.parseInt(data.systemNum) > 99) {
            systemCountLayout.setVisibility(View.VISIBLE);
            systemCountText.setText("...");
        } else {
            systemCountLayout.setVisibility(View.VISIBLE);
            systemCountText.setText(data.systemNum);
        }

        // Times arrive in seconds and are scaled to milliseconds; the long literal keeps the
        // product in long arithmetic, e.g. 1000 becomes 1000000.
        integralTimeText.setText(TimeTools.formatRelativeTime(data.integralTime * 1000L));
        orderTimeText.setText(TimeTools.formatRelativeTime(data.orderTime * 1000L));
        systemTimeText.setText(TimeTools.formatRelativeTime(data.systemTime * 1000L));
    }
}
