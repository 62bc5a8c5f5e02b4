/*
 * Launch activity that shows an animated logo, starts the push, analytics, sharing and update
 * managers, and then sends the user to a first screen. onCreate registers the activity with
 * EventBridge and EnterFrameManager and collects ConfirmListener objects. onResume notifies those
 * listeners, attaches the splash animation and records itself as the current activity, and the
 * animation's end calls routeStartupPage. Routing weighs a deep-link data URI, a pending push
 * payload held in getuiPayload, the stored guide-page version and the saved role value, and many
 * destinations go through the static openLinkPage. openLinkPage maps a string code to an Intent,
 * sends users without a token to login through LoginIntentManager, and may finish the calling
 * Activity. Separately, a frame counter restores saved user data in the background after 100
 * frames, and the public View handlers open test screens and run SDK checks.
 */
package com.evlato.liuda;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.igexin.sdk.PushManager;
import com.evlato.liuda.application.AppState;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.DialogManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.PermissionManager;
import com.evlato.liuda.control.PointerPosition;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.SyncManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.activity.TaobaoActManager;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.control.app1.manager.OnlineClassManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.control.app1.newbie.LocalNewbieStore;
import com.evlato.liuda.control.app1.notify.NotifyManager;
import com.evlato.liuda.control.app1.points.OtherSendJoinManager;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.task2.TaskShowGroupManager;
import com.evlato.liuda.control.app2.AppModuleRegistry;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.login2.AddDeviceRequest;
import com.evlato.liuda.netWork.request.login2.AutoLoginRequest;
import com.evlato.liuda.thirdPart.getui.GetuiIntentService;
import com.evlato.liuda.thirdPart.getui.GetuiPushService;
import com.evlato.liuda.thirdPart.getui.message.GetuiMessage;
import com.evlato.liuda.thirdPart.login.PayManager;
import com.evlato.liuda.thirdPart.tuling.TuLingActivity;
import com.evlato.liuda.thirdPart.umeng.UMengManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.ui.app2.screens.HomeActivity;
import com.evlato.liuda.ui.customUI.dialogs.ConfirmDialog;
import com.evlato.liuda.ui.customUI.dialogs.ContentButtonDialog;
import com.evlato.liuda.ui.customUI.panel.OtherSendJoinsPanel;
import com.evlato.liuda.ui.customUI.panel.SendPyqPanel;
import com.evlato.liuda.ui.customUI.panel.TimePickerPanel;
import com.evlato.liuda.ui.screen.HomeSoleActivity;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.activities.ActivitiesListActivity;
import com.evlato.liuda.ui.screen.activities.ActivityActivity;
import com.evlato.liuda.ui.screen.activities.ActivityDetailActivity;
import com.evlato.liuda.ui.screen.chats.ChatActivity;
import com.evlato.liuda.ui.screen.debug.ButtonShowActivity;
import com.evlato.liuda.ui.screen.debug.DrawShowActivity;
import com.evlato.liuda.ui.screen.debug.TextShowActivity;
import com.evlato.liuda.ui.screen.debug.WebShowActivity;
import com.evlato.liuda.ui.screen.finace.FinanceActivity;
import com.evlato.liuda.ui.screen.finace.payway.PaywayActivity;
import com.evlato.liuda.ui.screen.guid.GuidePageActivity;
import com.evlato.liuda.ui.screen.higo.HiGoDetailActivity;
import com.evlato.liuda.ui.screen.idCard.IdCheckActivity;
import com.evlato.liuda.ui.screen.idCard.IdSetActivity;
import com.evlato.liuda.ui.screen.invites.InviteActivity;
import com.evlato.liuda.ui.screen.invites.InviteRuleActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.login.LoginByCodeActivity;
import com.evlato.liuda.ui.screen.login.PersonalInfoActivity;
import com.evlato.liuda.ui.screen.login.RegistActivity;
import com.evlato.liuda.ui.screen.media.AddMediaActivity;
import com.evlato.liuda.ui.screen.media.ModifyGzhActivity;
import com.evlato.liuda.ui.screen.media.ModifyPyqActivity;
import com.evlato.liuda.ui.screen.media.ModifyWeiboActivity;
import com.evlato.liuda.ui.screen.media.MyMediaActivity;
import com.evlato.liuda.ui.screen.media.other.AddWeixinTipActivity;
import com.evlato.liuda.ui.screen.media.other.AddWeixinTipDetailActivity;
import com.evlato.liuda.ui.screen.media.other.PyqCareerActivity;
import com.evlato.liuda.ui.screen.media.other.PyqClassActivity;
import com.evlato.liuda.ui.screen.more.ChangeRoleActivity;
import com.evlato.liuda.ui.screen.more.MediaTermsActivity;
import com.evlato.liuda.ui.screen.more.MoreActivity;
import com.evlato.liuda.ui.screen.more.MyActivity;
import com.evlato.liuda.ui.screen.newMedia.AddAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.Guide1WeiboActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.Guide2WeiboActivity;
import com.evlato.liuda.ui.screen.news.NewsDetailActivity;
import com.evlato.liuda.ui.screen.notify.NotifyCenterActivity;
import com.evlato.liuda.ui.screen.notify.NotifyWebActivity;
import com.evlato.liuda.ui.screen.notify.NotifyWebWithParamActivity;
import com.evlato.liuda.ui.screen.notify.subpages.NotifyHutuiActivity;
import com.evlato.liuda.ui.screen.notify.subpages.NotifyOrderActivity;
import com.evlato.liuda.ui.screen.notify.subpages.NotifySystemActivity;
import com.evlato.liuda.ui.screen.offers.TasksquareActivity;
import com.evlato.liuda.ui.screen.order.OrderListActivity;
import com.evlato.liuda.ui.screen.order.OrderListWithGameActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.ui.screen.other.PreviewPicsActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.ui.screen.points.HutuiTestActivity;
import com.evlato.liuda.ui.screen.points.MokaDetailActivity;
import com.evlato.liuda.ui.screen.points.MyHutuiActivity;
import com.evlato.liuda.ui.screen.points.MySendActivity;
import com.evlato.liuda.ui.screen.points.OtherSendDetailActivity;
import com.evlato.liuda.ui.screen.points.PointListActivity;
import com.evlato.liuda.ui.screen.points.PointTaskActivity;
import com.evlato.liuda.ui.screen.points.RankListActivity;
import com.evlato.liuda.ui.screen.points.SignActivity;
import com.evlato.liuda.ui.screen.points.subpages.SelectWeixinAccountActivity;
import com.evlato.liuda.ui.screen.points.subpages.SendSelectAccountActivity;
import com.evlato.liuda.ui.screen.ranks.RankDetailActivity;
import com.evlato.liuda.ui.screen.tasks.TaskAcceptActivity;
import com.evlato.liuda.ui.screen.tasks.TaskSquareActivity;
import com.evlato.liuda.ui.screen.tasks.ZSTaskActivity;
import com.evlato.liuda.ui.screen.tasksquare.MyTaskActivity;
import com.evlato.liuda.ui.screen.tasksquare.MyTaskDetailActivity;
import com.evlato.liuda.ui.screen.tasksquare.TaskShowListActivity;
import com.evlato.liuda.ui.screen.wTask.WTaskAccountActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.upload.MultipartRequest;
import com.evlato.liuda.utils.receiver.HomeKeyWatcher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序入口
 * 主要用于动画显示，等待加载activity跳转等
 */

public class MainActivity extends InstrumentedActivity implements DataCallback, EnterFrameManager.FrameListener {

    //图片上传队列
    private static RequestQueue mQueue;

    /**
     * Counts EnterFrameManager ticks in onFrame; reaching 100 starts the saved-user-data load
     * once, and onResume clamps the value so it never grows past 100.
     */
    private int frameCount = 0;
    /**
     * Event type strings registered with EventBridge in onCreate; each must match a case label in
     * onData exactly, or the event reaches this activity but falls through the switch unhandled.
     */
    public static final String[] eventTypes = {"get getui message","get permission","open notify"};
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * fall into the prompt branch of onKeyDown.
     */
    private long exitTime = 0;

    /**
     * Created and registered in onCreate only when the activity is not finished at once; onDestroy
     * checks it for null because the early-finish path never creates it.
     */
    private HomeKeyWatcher homeKeyWatcher;
    /**
     * Static, so it is shared across instances; set true in onResume and false in onPause.
     */
    public static boolean resumed = false;

    //个推消息
    public String getuiPayload = "";

    /**
     * Filled by addListener; notifyResume calls onConfirm and notifyDestroy calls onCancel on
     * these in insertion order, and duplicates are dropped on add.
     */
    private List<ConfirmListener> listeners = new ArrayList<>(); // 监听器队列


    Handler handler = new Handler();


    /**
     * Maps params[0], a numeric page code as a string, to a target screen and starts it; later
     * params carry ids, URLs or titles whose meaning depends on the code. params must hold at
     * least one element and params[0] must be non-null, since the switch reads it unguarded. Codes
     * with no case, and "0", leave intent null, so nothing starts and nothing finishes.
     */
    public static void openLinkPage(Context context, String... params) {
        // clearTop swaps NEW_TASK for reorder flags, needLogin sends users without a token to
        // login first, and needFinish (true unless a case clears it) closes an Activity caller
        // afterwards.
        boolean clearTop = false;
        Intent intent = null;
        boolean needLogin = false;
        boolean needFinish = true;
        String linkpage = "";
        linkpage = params[0];
        Log.d("MainActivity", "link page :" + linkpage);
        // Cases that return early bypass the shared flag, login and finish handling after the
        // switch; cases that break fall into it.
        switch (linkpage) {
            case "0":
                break;
            case "19":
                intent = new Intent(context, FinanceActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "20":
                intent = new Intent(context, AddAccountNumActivity.class);
                // An optional second param is passed on as the "linkpage" extra; with one param
                // the screen opens without it.
                if (params.length > 1) {
                    intent.putExtra("linkpage", params[1]);
                }
                needLogin = true;
                needFinish = false;
                break;
            //个人中心
            case "16":
                intent = new Intent(context, MyActivity.class);
                needLogin = true;
                break;
            //消息列表
            case "3":
                intent = new Intent(context, NotifyCenterActivity.class);
                needLogin = true;
                break;
            case "4":
                intent = new Intent(context, ActivityActivity.class);
                needFinish = false;
                break;
            case "12":
                intent = new Intent(context, MyAccountNumActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "15":
                intent = new Intent(context, AddAccountNumActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            //任务接单界面
            case "21":
                // Codes that need an id break out with intent still null when params has fewer
                // than two elements, so a bare "21" opens nothing.
                if (params.length < 2) break;
                intent = new Intent(context, TaskAcceptActivity.class);
                //任务Id
                intent.putExtra("taskId", params[1]);
                // Returns without flags, login check or finish; startActivitySafely adds NEW_TASK
                // only if the plain start throws.
                startActivitySafely(context, intent);
                return;
            case "22":
                if (params.length < 2) break;
                intent = new Intent(context, ActivityDetailActivity.class);
                intent.putExtra("url", params[1]);
                intent.putExtra("title", "\u6700\u65b0\u6d3b\u52a8");
                needFinish = false;
                break;
            // Codes 2, 10, 11 and 19 all open FinanceActivity with login required and the caller
            // kept open.
            case "10":
                intent = new Intent(context, FinanceActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "11":
                intent = new Intent(context, FinanceActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "2":
                intent = new Intent(context, FinanceActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            // Codes 38 and 39 open MyHutuiActivity on tab 0, and codes 40 and 41 open it on tab 1.
            case "39":
                intent = new Intent(context, MyHutuiActivity.class);
                intent.putExtra("tab", 0);
                needLogin = true;
                needFinish = false;
                break;
            case "38":
                intent = new Intent(context, MyHutuiActivity.class);
                intent.putExtra("tab", 0);
                needLogin = true;
                needFinish = false;
                break;
            case "41":
                intent = new Intent(context, MyHutuiActivity.class);
                intent.putExtra("tab", 1);
                needLogin = true;
                needFinish = false;
                break;
            case "40":
                intent = new Intent(context, MyHutuiActivity.class);
                intent.putExtra("tab", 1);
                needLogin = true;
                needFinish = false;
                break;
            case "31":
                intent = new Intent(context, PointListActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            // Codes 50 and 51 share one branch; the chat id comes from params[1], as
            // openGetuiLinkPage supplies from "chatsid".
            case "50":
            case "51":
                if (params.length < 2) break;
                intent = new Intent(context, ChatActivity.class);
                //chats id
                intent.putExtra("chats_id", params[1]);
                needLogin = true;
                needFinish = false;
                break;
            case "13":
                intent = new Intent(context, TaskShowListActivity.class);
                if (params.length > 1) {
                    LogUtils.logWarning("MainActivity", "tab param: " + params[1]);
                    // parseInt is not guarded here, so a non-numeric second param such as "a"
                    // throws NumberFormatException out of openLinkPage; "2" puts tab_param 2.
                    intent.putExtra("tab_param", Integer.parseInt(params[1]));
                }
                break;
            case "1":
                intent = new Intent(context, HomeV5Activity.class);
                needLogin = true;
                break;
            case "55":
                intent = new Intent(context, ChangeRoleActivity.class);
                intent.putExtra("role_param", 1);
                break;
            case "56":
                intent = new Intent(context, InviteRuleActivity.class);
                break;
            case "14":
                intent = new Intent(context, WTaskAccountActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "49":
                // Logs out before building the intent, so HomeV5Activity opens in the logged-out
                // state, and needLogin stays false so no login screen is forced.
                UserInfoManager.getInstance().logout();
                intent = new Intent(context, HomeV5Activity.class);
                break;
            case "23":
                intent = new Intent(context, ZSTaskActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "53":
                intent = new Intent(context, InviteActivity.class);
                needLogin = true;
                break;
            case "52":
                intent = new Intent(context, MyTaskActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "48":
                intent = new Intent(context, PointTaskActivity.class);
                needFinish = false;
                break;

            case "24":
                intent = new Intent(context, OrderListWithGameActivity.class);
                intent.putExtra("tab", 2);
                needLogin = true;
                needFinish = false;
                break;
            case "18":
                intent = new Intent(context, OrderListWithGameActivity.class);
                intent.putExtra("tab", 1);
                needLogin = true;
                needFinish = false;
                break;
            case "5":
                // clearTop makes this branch use REORDER_TO_FRONT, bringing an existing home
                // instance forward instead of stacking a new one; user type is read at call time,
                // 1 choosing HomeV5Activity and any other value HomeSoleActivity.
                clearTop = true;
                // 如果是代理的跳转首页，否则直接跳转发单首页
                if(UserInfoManager.getInstance().getUserType() == 1) {
                    intent = new Intent(context, HomeV5Activity.class);
                }else {
                    intent = new Intent(context, HomeSoleActivity.class);
                }
                break;
            case "8":
                intent = new Intent(context, HomeV5Activity.class);
                needLogin = true;
                break;
            case "6":
                intent = new Intent(context, HomeV5Activity.class);
                needLogin = true;
                break;
            case "9":
                intent = new Intent(context, HomeV5Activity.class);
                needLogin = true;
                break;
            case "42":
                intent = new Intent(context, NotifyHutuiActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "43":
                intent = new Intent(context, NotifyOrderActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "44":
                intent = new Intent(context, NotifySystemActivity.class);
                needLogin = true;
                needFinish = false;
                break;

            //跳转注册
            case "17":
                intent = new Intent(context, RegistActivity.class);
                needFinish = false;
                break;

            //跳转登录
            case "7":
                intent = new Intent(context, LoginActivity.class);
                needFinish = false;
                break;
            //跳转图灵机器人
            case "45":
                intent = new Intent(context, TuLingActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            //跳转至发送对象选择
            case "46":
                intent = new Intent(context, SendSelectAccountActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "47":
                if (params.length < 2) break;
                intent = new Intent(context, HiGoDetailActivity.class);
                intent.putExtra("id", params[1]);
                needFinish = false;
                break;
            case "37":
                if (params.length < 2) break;
                //心得
                intent = new Intent(context, RankDetailActivity.class);
                intent.putExtra("url", params[1]);
                needFinish = false;
                break;
            case "36":
                if (params.length < 2) break;
                //moka
                intent = new Intent(context, MokaDetailActivity.class);
                intent.putExtra("url", params[1]);
                needFinish = false;
                break;
            case "35":
                intent = new Intent(context, RankListActivity.class);
                intent.putExtra("selectId", 1);
                needFinish = false;
                break;
            case "34":
                intent = new Intent(context, RankListActivity.class);
                needFinish = false;
                break;
            case "33":
                intent = new Intent(context, MySendActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "32":
                intent = new Intent(context, HutuiTestActivity.class);
                break;
            case "30":
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("title", "\u905b\u8fbe");
                if(params.length > 1){
                    intent.putExtra("id", params[1]);
                }
                if(params.length > 2){
                    intent.putExtra("url", params[2]);
                }
                needFinish = false;
                break;
            case "54":
                if (params.length < 2) break;
                intent = new Intent(context, MyTaskDetailActivity.class);
                //id
                intent.putExtra("id", params[1]);
                break;

            case "59":
                intent = new Intent(context, com.evlato.liuda.ui.screen.offers.MyTaskActivity.class);
                needLogin = true;
                break;
            case "57":
                intent = new Intent(context, TasksquareActivity.class);
                break;
            case "58":
                if (params.length < 2) break;
                intent = new Intent(context, com.evlato.liuda.ui.screen.offers.MyTaskDetailActivity.class);
                //id
                intent.putExtra("id", params[1]);
                break;
            case "100":
                if (params.length < 2) break;
                // Code 100 hands params[1] to ACTION_VIEW as a URI, so whichever installed app
                // handles that URI opens it rather than a screen of this app.
                Uri uri = Uri.parse(params[1]);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case "101":
                if (params.length < 2) break;
                Log.d("MainActivity", "open notify web activity");
                intent = new Intent(context, NotifyWebActivity.class);
                //url
                intent.putExtra("url", params[1]);
                //title
                intent.putExtra("title", "\u905b\u8fbe");
                needFinish = false;
                break;
            case "102":
                if (params.length < 2) break;
                Log.d("MainActivity", "open notify web activity");
                intent = new Intent(context, NotifyWebWithParamActivity.class);
                //url
                intent.putExtra("url", params[1]);
                //title
                intent.putExtra("title", "\u905b\u8fbe");
                needLogin = true;
                needFinish = false;
                break;
            case "103":
                if (params.length < 2) break;
                intent = new Intent(context, OtherSendDetailActivity.class);
                //id
                intent.putExtra("id", params[1]);
                needFinish = false;
                break;
            case "201":
                // Codes 201 and 202 start at once and return, ignoring extra params, login and
                // finishing.
                startActivitySafely(context, new Intent(context, AddWeixinTipDetailActivity.class));
                return;
            case "202":
                startActivitySafely(context, new Intent(context, AddWeixinTipActivity.class));
                return;
            case "20001":
                // Up to three optional params fill url, title and jsParams by position; for
                // example ("20001", "u") sets only url, while ("20001", "u", "t", "j") sets all
                // three.
                intent = new Intent(context, SimpleWebActivity.class);
                if(params.length > 1) {
                    //url
                    intent.putExtra("url", params[1]);
                }
                if(params.length > 2) {
                    //title
                    intent.putExtra("title", params[2]);
                }
                if(params.length > 3) {
                    intent.putExtra("jsParams", params[3]);
                }
                needFinish = false;
                break;
            //注册
            case "20002":
                intent = new Intent(context, RegistActivity.class);
                needFinish = false;
                break;
            case "20003":
                // Three-way choice with an early return: no id card opens IdSetActivity, a card
                // whose check has expired opens IdCheckActivity, both tagged with "target screen"
                // 20003, and otherwise PaywayActivity opens; none of them pass the login check
                // below.
                if (UserInfoManager.getInstance().hasIdcard() == false) {
                    Log.d("MainActivity","\u6ca1\u6709\u8eab\u4efd\u8bc1");
                    intent = new Intent(context, IdSetActivity.class);
                    intent.putExtra("target screen","20003");
                } else {
                    if (UserInfoManager.getInstance().isIdCheckExpired()){
                        Log.d("MainActivity","\u6709\u8eab\u4efd\u8bc1\uff0c\u4f46\u662f\u8d85\u65f6");
                        intent = new Intent(context, IdCheckActivity.class);
                        intent.putExtra("target screen","20003");
                    }else {
                        Log.d("MainActivity","\u76f4\u63a5\u53bb\u652f\u4ed8\u7ba1\u7406\u9875");
                        // 跳转至支付页面
                        intent = new Intent(context, PaywayActivity.class);
                    }
                }
                startActivitySafely(context, intent);
                return;
            //添加媒体
            case "20004":
                intent = new Intent(context, AddMediaActivity.class);
                needFinish = false;
                break;
            //我的媒体
            case "20005":
                intent = new Intent(context, MyMediaActivity.class);
                needFinish = false;
                break;
            //添加微博
            case "20006":
                intent = new Intent(context, Guide1WeiboActivity.class);
                needFinish = false;
                break;
            //个人信息设置
            case "20007":
                intent = new Intent(context, PersonalInfoActivity.class);
                needFinish = false;
                break;
            case "20008":
                intent = new Intent(context, Guide2WeiboActivity.class);
                needFinish = false;
                break;
            case "20009":
                intent = new Intent(context, SignActivity.class);
                needLogin = true;
                needFinish = false;
                break;
            case "20010":
                // Leaves intent null, so only the TaobaoActManager flow runs and the caller is not
                // finished.
                MainActivity.openFeaturePanel(context);
                break;
            //发送订单 朋友圈看图底部list
            case "30001":
                if (params.length < 3) break;
                // The panel needs an Activity for its FragmentManager, so a non-Activity context
                // is replaced by the activity EventBridge recorded as current, which onResume here
                // sets; params[1] is the task id and params[2] a JSON string.
                MainActivity.showSendPyqPanel(context instanceof Activity ? context : EventBridge.getCurrentActivity(), params[1], params[2]);
                break;
            //发送订单 otherSendJoins底部list
            case "30002":
                if (params.length < 2) break;
                //params[1]  对应的order id
                MainActivity.showJoinsPanel(context instanceof Activity ? context : EventBridge.getCurrentActivity(), params[1]);
                break;
        }

        if (intent != null) {

            // NEW_TASK lets the application context used by routing and push handling start
            // activities; with clearTop, setFlags replaces it with REORDER_TO_FRONT and
            // NO_ANIMATION.
            if (!clearTop) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }

            // Login is judged only by hasWeiqtoken; with a token the target opens directly.
            if (needLogin) {
                Log.d("MainActivity", "need login: " + needLogin);
                if (com.evlato.liuda.control.UserInfoManager.getInstance().hasWeiqtoken()) {
                    startActivitySafely(context, intent);
                } else {
                    // The target intent is parked in LoginIntentManager, which is registered as a
                    // UserInfoManager listener in onCreate, and the login screen is started
                    // directly with NEW_TASK instead of through startActivitySafely.
                    com.evlato.liuda.control.LoginIntentManager.getInstance().setPendingIntent(intent);
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            } else {
                Log.d("MainActivity", "need login: " + needLogin + intent);
                startActivitySafely(context, intent);
            }

            // Finishing happens only for Activity callers and runs after the start call, so it
            // also applies when the user was redirected to login; HomeV5Activity is never finished
            // here.
            if (context instanceof Activity) {
                if (needFinish && !(context instanceof HomeV5Activity)) {
                    ((Activity) context).finish();
                }
            }
        }

    }

    /**
     * Hands the context to TaobaoActManager.start.
     */
    private static void openFeaturePanel(Context context) {
        TaobaoActManager.getInstance().start(context);
    }

    /**
     * The task id is stored in OtherSendJoinManager before the panel is created, so the panel can
     * read it there; context must be an Activity because it is cast for its FragmentManager.
     */
    private static void showJoinsPanel(Context context, String taskId){
        //保存主任务id
        OtherSendJoinManager.getInstance().setTaskId(taskId);

        // 删除已经存在的面板
        FragmentTransaction fragmentTransaction = ((Activity)context).getFragmentManager().beginTransaction();
        // Removing a fragment already tagged "joinsPanel" in the same transaction keeps one panel
        // at a time, and addToBackStack lets back undo the transaction.
        Fragment prev = ((Activity)context).getFragmentManager().findFragmentByTag("joinsPanel");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        OtherSendJoinsPanel dialogFragment = OtherSendJoinsPanel.newInstance();
        // DialogFragment.show adds the panel to the given transaction under the tag and commits
        // it.
        dialogFragment.show(fragmentTransaction, "joinsPanel");
    }


    /**
     * params[0] is the task id and params[1] a JSON string with title, desc, link and imgUrl;
     * context must be an Activity.
     */
    private static void showSendPyqPanel(Context context, String... params){

        FragmentTransaction fragmentTransaction = null;

        // Without a token the pending intent is cleared to null, so nothing opens after login, and
        // LoginActivity is started without NEW_TASK, which relies on the Activity context.
        if(UserInfoManager.getInstance().hasWeiqtoken() == false) {
            LoginIntentManager.getInstance().setPendingIntent(null);
            context.startActivity(new Intent(context, LoginActivity.class));
        }else{

            String taskId = params[0];
            String title = "";
            String desc = "";
            String link = "";
            String imgUrl = "";

            // Malformed JSON is only logged: the four fields stay "" and the panel is still shown.
            try{
                JSONObject jsonObject = new JSONObject(params[1]);
                title = JsonUtils.getString(jsonObject,"title");
                desc = JsonUtils.getString(jsonObject,"desc");
                link = JsonUtils.getString(jsonObject,"link");
                imgUrl = JsonUtils.getString(jsonObject,"imgUrl");
            }catch (JSONException e){
                e.printStackTrace();
            }

            LogUtils.logWarning("MainActivity","pyq task id: "+taskId);
            LogUtils.logWarning("MainActivity","pyq task title: "+title);
            LogUtils.logWarning("MainActivity","pyq task desc: "+desc);
            LogUtils.logWarning("MainActivity","pyq task link: "+link);
            LogUtils.logWarning("MainActivity","pyq task imgUrl: "+imgUrl);

            // title and the other fields are reassigned inside the try, so they are not
            // effectively final; these final copies are what the anonymous click listener can
            // capture.
            final String t1;
            final String t2;
            final String t3;
            final String t4;

            // Same tag-replace pattern as showJoinsPanel, under the tag "SendPyqPanel".
            fragmentTransaction = ((Activity) context).getFragmentManager().beginTransaction();
            Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("SendPyqPanel");
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.addToBackStack(null);

            final SendPyqPanel sendPyqPanel = SendPyqPanel.newInstance(context);
            sendPyqPanel.show(fragmentTransaction, "SendPyqPanel");

            t1 = title;
            t2 = desc;
            t3 = link;
            t4 = imgUrl;

            // The send button forwards the task id and the four share fields to
            // SelectWeixinAccountActivity, marks the origin in "lastName", then dismisses the
            // panel.
            sendPyqPanel.setSendClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    Intent intent = new Intent(context, SelectWeixinAccountActivity.class);
                    //设置task id
                    intent.putExtra("id", taskId);
                    intent.putExtra("title", t1);
                    intent.putExtra("desc", t2);
                    intent.putExtra("link", t3);
                    intent.putExtra("imgUrl", t4);
                    intent.putExtra("lastName", "SendPyqPanel");
                    context.startActivity(intent);
                    sendPyqPanel.dismiss();
                }
            });

        }
    }
    /**
     * Does nothing when context or intent is null. A first failure of any kind is retried once
     * after setFlags(NEW_TASK), which replaces every earlier flag, including the reorder flags of
     * code 5. A second failure propagates to the caller.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Order matters here: the payload is read first, a brought-to-front launch exits before any
     * setup, and the listeners gathered below must be in place before onResume calls notifyResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainActivity", "on create......");
        if(getIntent() != null) {
            handleIntentPayload(getIntent());
        }
        //如果是被带到前台的，直接关闭当前页
        int mask = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch that only raised an existing task, so this
        // extra instance finishes without registering anything or setting a layout.
        if (mask != 0) {
            finish();
        } else {
            AppState.getInstance().setState(1);
            // Registration makes onData receive the eventTypes events and makes onFrame tick; only
            // the frame listener is removed later, in onFrame.
            EventBridge.register(eventTypes, this);
            EnterFrameManager.getInstance().addListener(this);

            // User type is forced to 1 here and again on every onResume, which decides the
            // user-type branches in openLinkPage, routeStartupPage and onData.
            UserInfoManager.getInstance().setUserType(1);
            //个推初始化
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
            PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);


            // The platform requires requestWindowFeature before setContentView, which is why the
            // no-title request comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_main);

            // 监听是否点击 Home
            homeKeyWatcher = new HomeKeyWatcher(this);
            // Both callbacks set Application.flag and dismiss the update progress dialog if one is
            // showing; onRestart resets the flag.
            homeKeyWatcher.setListener(new HomeKeyWatcher.Listener() {

                @Override
                public void onHomeKey() {
                    //是否为主动退出的flag
                    Application.flag = true;
                    if(UpdateManager.progressDialog != null){
                        UpdateManager.progressDialog.dismiss();
                    }
                }

                @Override
                public void onScreenOff() {
                    //是否为主动退出的flag
                    Application.flag = true;
                    if(UpdateManager.progressDialog != null){
                        UpdateManager.progressDialog.dismiss();
                    }
                }
            });
            homeKeyWatcher.register();

            ImageView splash = (ImageView) findViewById(R.id.splash_logo);
            // The splash click handler only reports the click to VdsAgent and does not navigate.
            splash.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });

            //获取屏幕尺寸
            DisplayMetrics dm = new DisplayMetrics();
            //取得窗口属性
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Screen metrics are kept in static UiDataHelper fields for other screens, and
            // PointerPosition offsets start at the full screen width and height.
            UiDataHelper.screenWidth = dm.widthPixels;
            UiDataHelper.screenHeight = dm.heightPixels;

            UiDataHelper.density = dm.density;
            UiDataHelper.densityDpi = dm.densityDpi;
            UiDataHelper.scaledDensity = dm.scaledDensity;

            PointerPosition.getInstance().offsetX = dm.widthPixels;
            PointerPosition.getInstance().offsetY = dm.heightPixels;

            Log.d("MainActivity", UiDataHelper.screenWidth + "/" + UiDataHelper.screenHeight + "/"
                    + "density:" + UiDataHelper.density + "/"
                    + "densityDpiL" + UiDataHelper.densityDpi + "/"
                    + "scaledDensity" + UiDataHelper.scaledDensity);



            Log.d("MainActivity", UiDataHelper.textSizeXLarge + "/"
                    + UiDataHelper.textSizeLarge + "/"
                    + UiDataHelper.textSizeNormal + "/"
                    + UiDataHelper.textSizeMedium + "/"
                    + UiDataHelper.textSizeSmall);



            // initPlaceholder is empty and initJpush only logs; the WeChat, analytics and Weibo
            // setups do the actual SDK work.
            initPlaceholder();
            initJpush();
            initWeixinSdk();
            initUmengAnalytics();
            initWeiboSdk();


            // initAppServices only asks UpdateManager to check for an update.
            initAppServices();

            //请求服务器时间
            ServerTimeManager.getInstance().requestServerTime();

            //初始化弹窗管理器
            CalloutManager.getInstance().setActivity(this);


            //初始化权限管理器
            addListener(new PermissionManager());


            //初始化首页功能控制
            addListener(OnlineClassManager.getInstance());
            // Registration order is the order notifyResume and notifyDestroy reach listeners:
            // PermissionManager, OnlineClassManager, OnlinePlatManager, CalloutManager,
            // DialogManager, SyncManager, PayManager, then AppModuleRegistry last.
            addListener(OnlinePlatManager.getInstance());

            addListener(CalloutManager.getInstance());
            addListener(DialogManager.getInstance());
            addListener(SyncManager.getInstance());
            addListener(PayManager.getInstance());

            //设置文件存储到本地管理实现
            CallbackManager.getInstance().setListener(new LocalNewbieStore());

            //设置登录回调管理
            LoginIntentManager.getInstance().setContext(this);
            // LoginIntentManager receives this activity as its context just before being added as
            // a UserInfoManager listener, alongside PointsManager and TaskShowGroupManager.
            UserInfoManager.getInstance().addListener(LoginIntentManager.getInstance());
            UserInfoManager.getInstance().addListener(PointsManager.getInstance());
            UserInfoManager.getInstance().addListener(TaskShowGroupManager.getInstance());

            //初始化应用模块
            addListener(new AppModuleRegistry(this));
        }

    }

    private void initAppServices() {
        // update manager
        UpdateManager.getInstance().requestCheckUpdate();
    }

    private void initPlaceholder() {
    }

    /**
     * Back is a two-press exit within 2000 ms: a press at 10000 ms with exitTime 0 differs by more
     * than 2000, so it shows the prompt and stores 10000; a press at 11500 differs by 1500, so the
     * activity finishes and Application exits. False is returned for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = TimeTools.getNowMillis();
            if ((currentTime - exitTime) > 2000) {
                exitTime = currentTime;
                CalloutManager.getInstance().showPlainToast("\u518d\u6b21\u6309\u4e0b\u9000\u51fa");
            } else {
                this.finish();
                Application.getInstance().exit();
            }
        }
        return false;
    }

    /**
     * UMengManager.logConfig runs, then PushAgent records the app start for this activity.
     */
    private void initUmengAnalytics() {
        UMengManager.getInstance().logConfig();
        PushAgent.getInstance(this).onAppStart();
    }

    private void initWeixinSdk() {
        Log.d("MainActivity", "init weixin");
        WeChatManager.getInstance().init(this);
    }

    //消息推送初始化
    private void initJpush() {
        Log.d("MainActivity", "jpush init......!");
    }

    /**
     * Clears Application.flag, which the home-key and screen-off callbacks set, once the user
     * returns to this activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //清除主动退出的flag
        Application.flag = false;
    }

    /**
     * Each resume repeats the full sequence: listeners get onConfirm, a fresh splash animation is
     * attached, and its end runs routeStartupPage again.
     */
    @Override
    protected void onResume() {
        Log.d("MainActivity", "on resume....");

        resumed = true;

        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // Keeps frameCount at no more than 100, the value onFrame stops at.
        if (frameCount >= 100) frameCount = 100;
        UserInfoManager.getInstance().setUserType(1);
        LogUtils.logWarning("MainActivity", "usertype: " + UserInfoManager.getInstance().getUserType());

        notifyResume();

        startSplashAnimation();

        // Recorded after routing is scheduled; openLinkPage codes 30001 and 30002 and the push
        // handler in onData read it back.
        EventBridge.setCurrentActivity(this);

    }

    private ImageView welcome;
    private Animation welcomeLogoAnimation;


    /**
     * Loads in_alpha_animation onto splash_logo; only its end callback acts, calling
     * routeStartupPage.
     */
    private void startSplashAnimation(){
        welcome = (ImageView) findViewById(R.id.splash_logo);
        welcomeLogoAnimation = AnimationUtils.loadAnimation(this, R.anim.in_alpha_animation);
        welcome.setAnimation(welcomeLogoAnimation);
        welcomeLogoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                routeStartupPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }





    /**
     * overridePendingTransition(0, 0) turns off the transition animation for the screen change
     * that caused this pause.
     */
    @Override
    protected void onPause() {

        resumed = false;

        super.onPause();
        Log.d("MainActivity", "on pause...");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        overridePendingTransition(0, 0);
    }

    /**
     * homeKeyWatcher is null when onCreate finished early, hence the check; notifyDestroy sends
     * onCancel to every listener gathered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }

        notifyDestroy();
        Log.d("MainActivity", "on destroy...");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is handled here and other codes go to super. When both permissions are
        // granted, listeners get onConfirm again and routing runs at once; otherwise only an error
        // is logged.
        if (requestCode == 0) {
            Log.d("MainActivity", "on Request Permissions Result: " + requestCode + permissions + grantResults);
            if (hasStoragePhonePermissions()) {
                notifyResume();

                routeStartupPage();

            } else {
                Log.e("MainActivity", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                        + "functions will not work");
            }


        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE must be granted; checkPermission returns 0,
     * PackageManager.PERMISSION_GRANTED, for a granted permission.
     */
    private boolean hasStoragePhonePermissions() {
        PackageManager pkgManager = Application.getInstance().getPackageManager();

        // Write external storage permission
        boolean hasReadExternalStoragePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Application.getInstance().getPackageName()) == 0;
        // Read phone state permission
        boolean hasReadPhoneStatePermission = (pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, this.getPackageName()) == 0);

        return hasReadExternalStoragePermission && hasReadPhoneStatePermission;
    }


    /**
     * The launchers below are public, return void and take a View, the signature that layout
     * onClick attributes require; each one opens a single screen.
     */
    public void goButtonShow(View view) {
        startActivity(new Intent(this, ButtonShowActivity.class));
    }

    public void goTextShow(View view) {
        startActivity(new Intent(this, TextShowActivity.class));
    }

    public void goDrawShow(View view) {
        startActivity(new Intent(this, DrawShowActivity.class));
    }

    public void goWebShow(View view) {
        startActivity(new Intent(this, MediaTermsActivity.class));
    }

    /**
     * Opens WebShowActivity with a fixed test URL.
     */
    public void goLocalWebShow(View view) {
        Intent intent = new Intent(this, WebShowActivity.class);
        intent.putExtra("url", "http://192.168.0.82:8888/test/ExampleCallBackFuncions.html");
        startActivity(intent);
    }

    public void getLocalShare(View view) {
    }

    /**
     * Reads the JSON stored under "UserData" on a worker thread; onPostExecute then applies it on
     * the main thread, where UserInfoManager is updated.
     */
    private class UserDataLoadTask extends AsyncTask<String,String,JSONObject> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return LocalShareManager.getInstance().getJson("UserData");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            applyLocalShare(result);
        }
    }

    /**
     * The argument must be non-null, since length() is called on it before any check. Each field
     * is read in its own try, so a missing or mistyped key skips only that field:
     * {"weiqtoken":"a","userid":"x"} sets the token, fails getLong on "x", then tries the
     * remaining keys.
     */
    private void applyLocalShare(JSONObject localShare) {
        LogUtils.logWarning("MainActivity","get local share: " + localShare.length() + " keys");
        // An empty object serializes as "{}", so nothing stored means nothing is applied.
        if(localShare.toString().equals("{}")){
            return;
        }else{
            if (localShare != null) {

                try {
                    UserInfoManager.getInstance().setWeiqtoken2(localShare.getString("weiqtoken"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    UserInfoManager.getInstance().getUserData().setUserid(localShare.getLong("userid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    UserInfoManager.getInstance().getUserData().setUsername(localShare.getString("username"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    UserInfoManager.getInstance().getUserData().setMediacount(localShare.getInt("mediacount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    UserInfoManager.getInstance().getUserData().setExpire(localShare.getLong("expire"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    UserInfoManager.getInstance().getUserData().setRegtime(localShare.getLong("regtime"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else {
                Log.d("MainActivity","local share is null");
            }
        }

    }

    public void setLocalShare(View view) {
        // Saves the current user data under the same "UserData" key that UserDataLoadTask reads
        // back.
        LocalShareManager.getInstance().saveObject("UserData",UserInfoManager.getInstance().getUserData());
    }

    public void clearLocalShare(View view) {
        LocalShareManager.getInstance().clearAll();
    }


    public void goLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void goMore(View view) {
        startActivity(new Intent(this, MoreActivity.class));
    }

    public void goActivities(View view) {
        startActivity(new Intent(this, ActivitiesListActivity.class));
    }

    public void goActivity(View view) {
        startActivity(new Intent(this, ActivityActivity.class));
    }

    public void goMyTask(View view) {
        startActivity(new Intent(this, com.evlato.liuda.ui.screen.tasks.MyTaskActivity.class));
    }

    public void goNotify(View view) {
        startActivity(new Intent(this, NotifyCenterActivity.class));
    }

    public void goTaskSquare(View view) {
        startActivity(new Intent(this, TaskSquareActivity.class));
    }

    public void readFile(View view) {
        Log.d("MainActivity", StringTools.readAssetFile("localHtml/guid.html"));
    }

    public void goOrderList(View view) {
        startActivity(new Intent(this, OrderListActivity.class));
    }

    public void goMeidaList(View view) {
        startActivity(new Intent(this, MyAccountNumActivity.class));
    }


    /**
     * The dialog is shown first and titled afterwards, through VdsAgent when it is a Dialog.
     */
    public void onClickDialog(View view) {
        ConfirmDialog dlg = new ConfirmDialog(this);
        if(!(dlg instanceof Dialog)) {
            dlg.show();
        }else {
            VdsAgent.showDialog((Dialog)dlg);
        }
        dlg.setTitle("\u6d4b\u8bd5\u5bf9\u8bdd\u6846\u6807\u9898");

    }


    /**
     * Content and a button are added after the dialog is already showing.
     */
    public void onClickCustomDialog(View view) {
        ContentButtonDialog customDialog = new ContentButtonDialog(this);
        if(!(customDialog instanceof Dialog)) {
            customDialog.show();
        }else {
            VdsAgent.showDialog((Dialog)customDialog);
        }
        TextView textView = new TextView(this);
        textView.setText("\u5bf9\u8bdd\u6846\u6d4b\u8bd5");
        customDialog.addContentView(textView);

        Button button = new Button(this);
        button.setText("\u53d6\u6d88");
        customDialog.addButtonView(button);
    }



    public void goHome(View view) {

        startActivity(new Intent(this, HomeActivity.class));
    }


    public void onClickIdCheck(View view) {
        startActivity(new Intent(this, IdCheckActivity.class));
    }

    public void onClickIdSet(View view) {
        startActivity(new Intent(this, IdSetActivity.class));
    }

    public void onClickWeiboMedia(View view) {
        //修改微博媒体
        startActivity(new Intent(this, ModifyWeiboActivity.class));
    }

    public void onClickAddMedia(View view) {
        startActivity(new Intent(this, AddMediaActivity.class));
    }
    //跳转新浪媒体修改页
    public void onClickSina(View view) {
        startActivity(new Intent(this, ModifyWeiboActivity.class));
    }
    //朋友圈
    public void onClickPyq(View view) {
        startActivity(new Intent(this, ModifyPyqActivity.class));
    }

    //微信公众号
    public void onClickGzh(View view) {
        startActivity(new Intent(this, ModifyGzhActivity.class));
    }

    //朋友圈分类
    public void onClickType(View view) {
        startActivity(new Intent(this, PyqClassActivity.class));
    }

    public void onClickCareer(View view) {
        startActivity(new Intent(this, PyqCareerActivity.class));
    }

    public void onClickCameraRoll(View view) {
        Log.d("MainActivity", "click camera roll");
        startActivity(new Intent(this, CameraRollActivity.class));
    }
    public void onClickCamera(View view) {
        Log.d("MainActivity", "click camera");
        startActivity(new Intent(this, CameraCatchActivity.class));
    }


    //复制
    public void onClickCopy(View view){
        // Copies a fixed sample text to the clipboard and confirms with a toast.
        String text = "\u8fd9\u91cc\u662f\u9700\u8981\u590d\u5236\u7684\u5185\u5bb9\uff01";
        SystemTools.setClipboardText(text);
        CalloutManager.getInstance().showHtmlToast("\u590d\u5236\u6210\u529f");
    }
    //粘贴
    public void onClickPaste(View view){
        // Pastes the clipboard text into tvCopyPaste.
        TextView tv = (TextView)findViewById(R.id.tvCopyPaste);
        tv.setText( SystemTools.getClipboardText());
        CalloutManager.getInstance().showHtmlToast("\u7c98\u8d34\u6210\u529f");
    }
    //请求上传图片
    public void onClickUpImage(View view){


        //建立字节数组输出流
        Bitmap pngImage = BitmapFactory.decodeResource(getResources(),R.drawable.check_selected);
        // PNG is lossless, so the quality value 90 does not change the output; the bytes are
        // written to test.png in the cache directory before upload.
        ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
        pngImage.compress(Bitmap.CompressFormat.PNG, 90, dataOutputStream);
        byte[] byteArray = dataOutputStream.toByteArray();

        Log.d("MainActivity", "byteArray.length:    " + byteArray.length);


        // Form fields sent with the file: a fixed "path" of 1 and the current user's weiqtoken.
        Map<String, String> params = new HashMap<>();
        params.put("path", "1");
        params.put("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());

        File file = new File( getCacheDir(), "test.png");
        // Write errors are only logged; the existence check below decides whether the upload goes
        // ahead.
        try {
            file.createNewFile();
            FileOutputStream fout = new FileOutputStream(file);
            fout.write(byteArray);
            fout.flush();
            fout.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(file.exists() == false){
            Toast toast = Toast.makeText(getApplicationContext(), "\u56fe\u7247\u4e0d\u5b58\u5728\uff0c\u6d4b\u8bd5\u65e0\u6548", Toast.LENGTH_SHORT);
            if(!(toast instanceof Toast)) {
                toast.show();
            }else {
                VdsAgent.showToast((Toast)toast);
            }
            return;
        }

        List<File> list = new ArrayList<>();
        list.add(file);

        String upload_url = "http://api.example/app/index.php/media/upimg";
        // MultipartRequest posts the file under part name "upimg" with the form fields; the
        // success listener casts the response to String before showing it.
        MultipartRequest request = new MultipartRequest(upload_url, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                showUploadSuccess((String)response);
            }


            public void showUploadSuccess(String response) {
                Toast toast = Toast.makeText(getApplicationContext(), "uploadSuccess,response = " + response, Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)) {
                    toast.show();
                }else {
                    VdsAgent.showToast((Toast)toast);
                }
                Log.i("MainActivity", "success,response = " + response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(getApplicationContext(), "uploadError,response = " + volleyError.getMessage(), Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)) {
                    toast.show();
                }else {
                    VdsAgent.showToast((Toast)toast);
                }
                Log.i("MainActivity", "error,response = " + volleyError.getMessage());
            }
        }, "upimg", file, params);

        // Each click builds a new Volley queue and overwrites the static mQueue.
        mQueue = Volley.newRequestQueue(getApplicationContext());

        mQueue.add(request);

    }
    public void onClickWeiboExits(View view){
        Log.d("MainActivity", "weibo is install :" + WeiboManager.getInstance().isWeiboInstalled());
    }

    public void onClickWeiboAuth(View view){
        WeiboManager.getInstance().authorize();
    }

    private void initWeiboSdk() {
        WeiboManager.getInstance().init(this);
    }

    public void onClickWeiboExpire(View view){
        Log.d("MainActivity","uid:"+WeiboManager.getInstance().getUserId()+"   token:"
                        +WeiboManager.getInstance().getToken()+"     expire time:"
                        +WeiboManager.getInstance().getExpiresTime()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to WeiboManager after super has handled it.
        WeiboManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }
    public  void onClickJpushInit(View view){
        // initJpush only logs, so this button just produces two log lines.
        initJpush();
        Log.d("MainActivity", "jpush init......!");
    }
    public  void onClickJpushId(View view){
            Log.d("MainActivity", JPushInterface.getRegistrationID(this));
    }

    public void onClickWeixinExits(View view){
        Log.d("MainActivity", "weixin is installed :" + WeChatManager.getInstance().isWeChatInstalled());
    }
    public void onClickWeixinAuth(View view){
        WeChatManager.getInstance().sendAuthRequest();
    }


    public void onClickWeixinShare(View view){
        // Sends a fixed sample string to WeChatManager.encodeUrl.
        WeChatManager.getInstance().encodeUrl("abc...");
    }

    public void onClickUmeng(View view) {
        UMengManager.getInstance().trackEvent(this,"event_2_2");
    }

    public void onClickWeixinShareImage(View view){
        // Shares a webpage with fixed sample title, link and image arguments.
        WeChatManager.getInstance().shareWebpage("abc...","http://www.baidu.com","http://tp3.sinaimg.cn/0000000000/180/0000000000/1");
    }

    public void onClickWtask(View view){
        Log.d("MainActivity","click wtask account list .");
        startActivity(new Intent(this, WTaskAccountActivity.class));
    }

    public void onClickServerTime(View view){
        ServerTimeManager.getInstance().requestServerTime();
    }
    public void onClickTimePicker(View view){

        TimePickerPanel tp = new TimePickerPanel(this);
        // The picker is layered over the current layout with addContentView, using its own layout
        // params.
        addContentView(tp, tp.getLayoutParams());

    }

    public void onClickPreview(View view){
        startActivity(new Intent(this, PreviewPicsActivity.class));
    }


    @Override
    public void onFrame(long frameTime) {
        // Counts frames from onCreate on: frames 1 to 99 only increment, and frame 100 starts
        // UserDataLoadTask on the thread-pool executor, removes this listener and pins the count
        // at 100.
        frameCount++;
        if (frameCount >= 100) {
            Log.d("MainActivity","count :" + frameCount);
            if (frameCount >= 100) {
                new UserDataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                EnterFrameManager.getInstance().removeListener(this);
                frameCount = 100;
            }
        }
    }

    /**
     * 接收消息通知
     */
    @Override
    public void onData(Event2 event) {

        // The case strings here are the same entries registered through eventTypes.
        switch (event.type){
            case "get getui message":

                // A push message is kept and the user-type dialog shown only when a current
                // activity exists and the user type is 0.
                if(EventBridge.getCurrentActivity() != null && UserInfoManager.getInstance().getUserType() == 0){
                    getuiPayload = ((GetuiMessage) event).extra;
                    showUserTypeChangeDialog();
                }

                break;

            case "get permission":
                // "get permission" re-sends the auto-login and device requests.
                reportDeviceInfo();
                break;
            case "open notify":
                GetuiMessage msg = (GetuiMessage) event;
                // Stores the message extra as the payload and dispatches it at once by the saved
                // role.
                getuiPayload = ((GetuiMessage) event).extra;

                dispatchGetuiPayload();
                break;


        }
    }
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls, including the data-URI read in routeStartupPage,
        // see this new intent.
        VdsAgent.onNewIntent(this, intent);
        Log.d("MainActivity","on new intent:   "+intent.toString());
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentPayload(intent);
    }

    private void handleIntentPayload(Intent intent) {
        // getuiPayload is replaced only when a "getui" extra is present; otherwise an earlier
        // payload stays in place.
        Bundle extras = intent.getExtras();
        if( intent.hasExtra("getui") ) {
            getuiPayload = intent.getStringExtra("getui");
            Log.d("MainActivity","getui payload:"+getuiPayload);
        }

    }

    /**
     * Chooses the first screen in priority order: a data URI, then a pending push payload, then
     * the guide-page or home decision; each call also reports device info.
     */
    private void routeStartupPage() {
        JSONObject jsonRole = LocalShareManager.getInstance().getJson("role_param");
        // Role value 1 selects HomeActivity in the home branch below.
        int role_param_value = JsonUtils.getInt(jsonRole,"value");
        reportDeviceInfo();

        Log.d("MainActivity", "update UI....");
        Uri uri = getIntent().getData();
        if (uri != null) {
            String schema = uri.toString();

            if (schema.indexOf("weiqFromWeb://") != -1) {
                Log.d("MainActivity", "open from web....");
                String[] parse = schema.split("://");
                String linkpage = parse[1];
                MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), linkpage);

            }
            Log.d("MainActivity", uri.toString());

        } else {
            LogUtils.logWarning("MainActivity","payload:" + getuiPayload);
            if(StringTools.isBlank(getuiPayload)) {

                Log.d("MainActivity", "newbie is :" + LocalShareManager.getInstance().getJson("newbie"));
                LogUtils.logWarning("MainActivity", "guide page version: " + LocalShareManager.getInstance().getJson("liuda"));
                // The home branch requires the stored "liuda" number to equal the current app
                // version code; no stored value or a different one opens GuidePageActivity
                // instead.
                if (LocalShareManager.getInstance().hasData("liuda") &&
                        LocalShareManager.getInstance().getInt("liuda") == Application.getInstance().getAppVersionCode()) {
                    Log.d("MainActivity", "open home activity");
                    if(role_param_value == 1) {
                        startActivity(new Intent(this, HomeActivity.class));
                    }else {
                        // Other role values go to code 5, the clearTop home route.
                        openLinkPage(Application.getInstance().getApplicationContext(), "5");
                    }
                } else {
                    startActivity(new Intent(this, GuidePageActivity.class));
                }
            }else {
                // With a payload, user type 1 dispatches it by role; any other type asks the user
                // first through the user-type dialog.
                if (UserInfoManager.getInstance().getUserType()  == 1) {
                    dispatchGetuiPayload();
                } else {
                    showUserTypeChangeDialog();
                }
            }
        }
    }

    // 按本地保存的角色分发个推消息
    private void dispatchGetuiPayload(){
        // Role 0 uses openGetuiLinkPage and role 1 openGetuiPageForNewUser; any other value does
        // nothing and leaves the payload in place.
        JSONObject jsonRole = LocalShareManager.getInstance().getJson("role_param");

        int role_param_value = JsonUtils.getInt(jsonRole,"value");
        if (role_param_value == 0) {
            openGetuiLinkPage();
        }
        if (role_param_value == 1){
            openGetuiPageForNewUser();
        }
    }

    /**
     * Needs non-blank getLinkedMeInfo. Without a token the auto-login request is queued first, and
     * the add-device request is queued whenever that info is present, token or not.
     */
    private void reportDeviceInfo() {
        if (!StringTools.isBlank(SystemTools.getLinkedMeInfo()) && !UserInfoManager.getInstance().hasWeiqtoken()) {
            RequestPackage requestPackage1 = AutoLoginRequest.buildAutoLogin(SystemTools.getLinkedMeInfo());
            HttpManager.getInstance().addRequest(requestPackage1);
        }
        //上传设备信息
        if (!StringTools.isBlank(SystemTools.getLinkedMeInfo())) {
            RequestPackage requestPackage2 = AddDeviceRequest.buildAddDevice();
            HttpManager.getInstance().addRequest(requestPackage2);
        }
        LogUtils.logWarning("MainActivity", "device id: " + SystemTools.getLinkedMeInfo());
    }
    //选择用户类型
    private void showUserTypeChangeDialog() {
        // Builds a non-cancelable dialog: button1 drops the payload, and button2 opens it when
        // there is a token, or opens code login and drops it when there is not.
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.setRid(R.layout.layout_dialog_change_user_type);
        dialogInfo.setTag("user_type_change");
        dialogInfo.setCancelable(false);
        dialogInfo.addButtonListener(R.id.button1, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("MainActivity", view.toString());
                //清空消息队列
                getuiPayload = "";
            }
        }, true));
        dialogInfo.addButtonListener(R.id.button2, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("MainActivity", view.toString());
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    openGetuiLinkPage();
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginByCodeActivity.class);

                    startActivity(intent);
                    //清空消息队列
                    getuiPayload = "";
                }
            }
        }, true));

        // The dialog is posted as a "show common dialog" event for whichever handler shows it, and
        // all notifications of the app are cancelled.
        EventBridge.post(new DialogEvent("show common dialog", dialogInfo));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Shown when the payload's usertype conflicts with the saved role; button2 opens
     * ChangeRoleActivity with the saved role value and, unlike button1, keeps the payload.
     */
    private void showRoleChangeDialog() {
        JSONObject jsonRole = LocalShareManager.getInstance().getJson("role_param");
        int role_param = JsonUtils.getInt(jsonRole,"value");

        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.setRid(R.layout.layout_dialog_change_user_type);
        dialogInfo.setTag("user_type_change");
        dialogInfo.addTextInfo(R.id.tvContent, Html.fromHtml("\u9700\u8981\u5207\u6362\u8d26\u53f7\u7c7b\u578b"));
        dialogInfo.setCancelable(false);
        dialogInfo.addButtonListener(R.id.button1, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("MainActivity", view.toString());
                //清空消息队列
                getuiPayload = "";
            }
        }, true));
        dialogInfo.addButtonListener(R.id.button2, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(MainActivity.this, ChangeRoleActivity.class);
                // role_param is assigned once, so the anonymous listener can capture it.
                intent.putExtra("role_param", role_param);
                startActivity(intent);
            }
        }, true));
        EventBridge.post(new DialogEvent("show common dialog", dialogInfo));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Parses getuiPayload and opens its page. A payload that is not a JSON object, "" included,
     * throws inside the try and is only logged, so the payload is kept.
     */
    private void openGetuiLinkPage() {
        //打开linkpage 内容
        String linkpage = "";
        try {
            String title = "";
            String content = "";
            String wapurl = "";
            int messageid = 0;
            String linkid = "";
            String chatsid = "";

            JSONObject jsonObject = new JSONObject(getuiPayload);
            int usertype = JsonUtils.getInt(jsonObject,"usertype");

            // usertype 2 shows the role dialog and leaves the payload uncleared.
            if (usertype == 2) {
                showRoleChangeDialog();
            } else {
                // Each field read has its own empty catch, so a missing "linkpage" stays "" and
                // openLinkPage then opens nothing.
                try {
                    linkpage = jsonObject.getString("linkpage");
                } catch (Exception e) {
                }
                try {
                    title = jsonObject.getString("title");
                } catch (Exception e) {
                }
                try {
                    content = jsonObject.getString("content");
                } catch (Exception e) {
                }
                try {
                    wapurl = jsonObject.getString("wapurl");
                } catch (Exception e) {
                }
                linkid = JsonUtils.getString(jsonObject, "linkid");

                // The message is reported as read only with a token; a missing messageid ends this
                // try quietly.
                try {
                    messageid = jsonObject.getInt("messageid");
                    if (UserInfoManager.getInstance().hasWeiqtoken()) {
                        NotifyManager.getInstance().requestReadNotify(messageid + "");
                    }
                } catch (Exception e) {
                }

                // Chat codes pass the chat id, "0" becomes home code 5, and codes 101 and 102 pass
                // wapurl plus a fixed title.
                if (linkpage.equals("50") || linkpage.equals("51")) {
                    chatsid = JsonUtils.getString(jsonObject, "chatsid");
                    MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), linkpage, chatsid);
                } else if (linkpage.equals("0")) {
                    openLinkPage(Application.getInstance().getApplicationContext(), "5");
                } else if (linkpage.equals("101") || linkpage.equals("102")) {
                    MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), linkpage, wapurl, "\u901a\u77e5\u8be6\u60c5");
                } else {
                    // Other codes pass linkid when present: {"linkpage":"21","linkid":"88"}
                    // becomes openLinkPage(ctx, "21", "88"), which opens TaskAcceptActivity with
                    // taskId 88.
                    if (StringTools.isBlank(linkid)) {
                        MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), linkpage);
                    } else {
                        MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), linkpage, linkid);
                    }
                }
                //清空消息队列
                getuiPayload = "";
                Log.d("MainActivity", "open from getui notify.... linkpage:" + linkpage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //linkpage dispatch
    private void openGetuiPageForNewUser(){
        String linkpage = "";
        String title = "";
        String content = "";
        String wapurl = "";
        int messageid = 0;
        String linkid = "";

        // Unlike openGetuiLinkPage, this path posts a LinkPageEvent named "shwo page" instead of
        // opening screens; usertype 1 shows the role dialog and keeps the payload.
        try {
            JSONObject jsonObject = new JSONObject(getuiPayload);
            int usertype = JsonUtils.getInt(jsonObject,"usertype");
            if(usertype == 1) {
                showRoleChangeDialog();
            }else{

                linkpage = JsonUtils.getString(jsonObject,"linkpage");
                title = JsonUtils.getString(jsonObject,"title");
                content = JsonUtils.getString(jsonObject,"content");
                wapurl = JsonUtils.getString(jsonObject,"wapurl");
                messageid = JsonUtils.getInt(jsonObject,"messageid");
                linkid = JsonUtils.getString(jsonObject,"linkid");

                // Code "99" or a blank code is posted as page "0".
                if (linkpage.equals("99") || StringTools.isBlank(linkpage)) {
                    EventBridge.post(new LinkPageEvent("shwo page", "0"));
                }else{
                    if(linkpage.equals("102") || linkpage.equals("101")){
                        // Codes 101 and 102 are both posted as "101", in the order code, quoted
                        // title, wapurl; other codes carry linkid.
                        EventBridge.post(new LinkPageEvent("shwo page", "101","\"\u901a\u77e5\u8be6\u60c5\"",wapurl));
                    }else {
                        EventBridge.post(new LinkPageEvent("shwo page", linkpage,linkid));
                    }
                }

                //清空消息队列
                getuiPayload = "";
                Log.d("MainActivity", "open from getui notify.... linkpage:" + linkpage);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 添加监听者
     */
    public void addListener(ConfirmListener listener) {

        // contains uses equals, so a listener already present is not added twice and gets one
        // callback per notification.
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    /**
     * 触发onResume事件时通知监听者
     */
    public void notifyResume() {
        // Runs in insertion order on every onResume and on a granted permission result; a listener
        // that adds another listener from onConfirm changes the list mid-iteration, and ArrayList
        // throws ConcurrentModificationException.
        for (ConfirmListener listener : listeners) {
            listener.onConfirm();
        }
    }

    /**
     * 触发onDestroy事件时通知监听者
     */
    public void notifyDestroy() {
        // Called from onDestroy; an instance finished early in onCreate has no listeners, so this
        // loop does nothing there.
        for (ConfirmListener listener : listeners) {
            listener.onCancel();
        }
    }
}
