/*
 * Routes app2 screen navigation. An Event2 of type "shwo page" delivered through EventBridge is
 * cast to LinkPageEvent, and its page code string is mapped to an Activity. Some screens are
 * opened directly. Login-only screens go through startIfLoggedIn: without a weiq token, it stores
 * the target in LoginIntentManager and opens LoginActivity, and LoginIntentManager.onLogin later
 * starts the stored intent. Every intent carries FLAG_ACTIVITY_NEW_TASK because the context may be
 * the application context, and Android requires that flag to start an activity from a non-Activity
 * context.
 */
package com.evlato.liuda.control.app2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.ui.app2.screens.ConsultActivity;
import com.evlato.liuda.ui.app2.screens.HomeActivity;
import com.evlato.liuda.ui.app2.screens.MyActivity;
import com.evlato.liuda.ui.app2.screens.MyInfoActivity;
import com.evlato.liuda.ui.app2.screens.MyWalletActivity;
import com.evlato.liuda.ui.app2.screens.ShareAppActivity;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;
import com.evlato.liuda.ui.app2.screens.apps.LoginActivity;
import com.evlato.liuda.ui.app2.screens.caseDetail.CaseDetailActivity;
import com.evlato.liuda.ui.app2.screens.guides.GuidePageActivity;
import com.evlato.liuda.ui.app2.screens.htmls.HelpCenterActivity;
import com.evlato.liuda.ui.app2.screens.messages.MyMessageActivity;
import com.evlato.liuda.ui.app2.screens.myOrders.MyOrderActivity;
import com.evlato.liuda.ui.app2.screens.myOrders.OrderDetailActivity;
import com.evlato.liuda.ui.app2.screens.myPromotions.MyPromotionActivity;
import com.evlato.liuda.ui.app2.screens.mys.FeedbackActivity;
import com.evlato.liuda.ui.app2.screens.offers.TaskDetailActivity;
import com.evlato.liuda.ui.app2.screens.offers.edits.AddTaskInfoActivity;
import com.evlato.liuda.ui.app2.screens.readPromotion.PromotionActivity;
import com.evlato.liuda.ui.app2.screens.tradings.TradingWaterActivity;
import com.evlato.liuda.ui.screen.more.ChangeRoleActivity;

/**
 * 页面之间的跳转管理类
 * 统一管理跳转
 */
public class LinkPageManager implements DataCallback, ConfirmListener {
    /**
     * The single entry is both the key passed to EventBridge.register and the case label matched
     * in onData, so the two must change together.
     */
    public static final String DEFAULT_ARGS[] = new String[]{"shwo page"};

    /**
     * Created eagerly, so the constructor and its EventBridge registration run when the class is
     * first loaded.
     */
    private static LinkPageManager INSTANCE = new LinkPageManager();
    /**
     * Defaults to the application context; AppModuleRegistry replaces it with the context it
     * receives.
     */
    private Context context = Application.getInstance().getApplicationContext();
    public void setContext(Context context) {
        this.context = context;
    }

    public static LinkPageManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LinkPageManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LinkPageManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Every instance built registers itself with EventBridge under DEFAULT_ARGS.
     */
    public LinkPageManager() {
        // 注册LinkPageEvent事件监听，
        EventBridge.register(DEFAULT_ARGS, this);
    }

    /**
     * Confirm and cancel carry no routing work; the class implements ConfirmListener so
     * AppModuleRegistry can hold it as a module.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onData(Event2 data) {
        // Switching on a String throws NullPointerException when type is null, so every event
        // delivered here needs a type.
        switch (data.type) {
            case "shwo page":
                // The cast assumes every "shwo page" event is a LinkPageEvent; any other Event2
                // subclass with that type would throw ClassCastException.
                openPage((LinkPageEvent) data);
                break;

            default:
                break;
        }
    }

    private void openPage(LinkPageEvent event) {
        Log.d("LinkPageManager", event.toString());

        Intent intent;

        // page must be non-null. An empty string and "0" both lead home, and unmatched codes fall
        // out of the switch with no navigation.
        switch (event.page) {
            case "":
            case "0":
                //首页
                intent =new Intent(context, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            // Codes such as this one pass through startIfLoggedIn and may land on the login page
            // first.
            case "1":
                //我的
                intent =new Intent(context, MyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "2":
                //推广收益
                intent =new Intent(context, MyPromotionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "3":
                // 我的消息
                intent =new Intent(context, MyMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "4":
                //我的订单
                intent =new Intent(context, MyOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "5":
                //登录页
                intent =new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case "6":
                //分享页
                intent =new Intent(context, ShareAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case "7":
                //我的钱包
                intent =new Intent(context, MyWalletActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "8":
                //咨询
                intent =new Intent(context, ConsultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "9":
                // 读推广
                intent =new Intent(context, PromotionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "10":
                //帮助中心
                intent =new Intent(context, HelpCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case "11":
                //个人设置
                intent =new Intent(context, MyInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "12":
                //反馈
                intent =new Intent(context, FeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            // Code "13" opens the same wallet screen as code "7".
            case "13":
                //提现
                intent =new Intent(context, MyWalletActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "14":
                //账户明细（交易记录）
                intent =new Intent(context, TradingWaterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIfLoggedIn(intent);
                break;
            case "15":
                //案例详情页
                intent =new Intent(context, CaseDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pages that take an argument read args[0], so the event must carry at least one
                // entry or the array access throws.
                intent.putExtra("caseId", event.args[0]);
                context.startActivity(intent);
                break;
            case "16":
                //订单详情页
                intent =new Intent(context, OrderDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("taskid", event.args[0]);
                context.startActivity(intent);
                break;
            case "17":
                //切换角色
                intent =new Intent(context, ChangeRoleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The role parameter is always 0 for this route.
                intent.putExtra("role_param", 0);
                context.startActivity(intent);
                break;
            case "18":
                //添加任务
                intent =new Intent(context, AddTaskInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case "19":
                //任务详情
                intent =new Intent(context, TaskDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", event.args[0]);
                context.startActivity(intent);
                break;
            // Codes "101" and "102" share one branch and need two args: the title first, then the
            // URL.
            case "101":
            case "102":
                //通用网址跳转
                intent =new Intent(context, SimpleWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", event.args[0]);
                intent.putExtra("url", event.args[1]);
                context.startActivity(intent);
                break;
            // The one non-numeric page code.
            case "guide_page":
                //引导页
                intent =new Intent(context, GuidePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Public so other code can gate its own intents. Only one pending intent is stored, so a
     * second call before login replaces the first target.
     */
    public void startIfLoggedIn(Intent i) {
        // 登录检测
        if(UserDataManager.getInstance().hasWeiqToken()) {
            context.startActivity(i);
        } else {
            // LoginIntentManager.onLogin starts this saved intent after a successful login.
            LoginIntentManager.getInstance().setPendingIntent(i);//保存跳转intent，可以登录之后能跳转到当前页面

            //跳入登录页
            Intent login = new Intent(context, LoginActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login);
        }
    }
}
