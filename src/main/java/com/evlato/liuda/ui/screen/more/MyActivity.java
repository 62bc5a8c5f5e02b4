/*
 * Shows the signed-in user's personal page, reached from the main tab bar: name and avatar,
 * balances, credit level, invite code, sign-in state, a message badge and entry points to many
 * other screens. onCreate binds the views, sets up the tab bar and a few click handlers, and draws
 * each section once from the managers' cached data. onResume registers this activity with the
 * managers and with EventBridge, redraws from cached data and then fires fresh requests; onPause
 * removes most of those registrations. Managers answer through onStrings with their own name as
 * the first value, and EventBridge answers through onData with one of the eventNames types; each
 * answer runs only the matching refresh method.
 */
package com.evlato.liuda.ui.screen.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.control.app1.finance.FinanceInfoManager;
import com.evlato.liuda.control.app1.finance.PayWayManager;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.control.app1.invite2.InviteInfoManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.login2.AccountInfoRequest;
import com.evlato.liuda.ui.customUI.home.NewsButton;
import com.evlato.liuda.ui.customUI.newbies.newbieLdV2_1.NewbieP2;
import com.evlato.liuda.ui.customUI.panel.ContactPanel;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.credit.CreditActivity;
import com.evlato.liuda.ui.screen.finace.FinanceActivity;
import com.evlato.liuda.ui.screen.invites.ShowInviteCodeActivity;
import com.evlato.liuda.ui.screen.login.ResetPassActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.order.OrderListWithGameActivity;
import com.evlato.liuda.ui.screen.points.PointTaskActivity;
import com.evlato.liuda.ui.screen.points.SignActivity;
import com.evlato.liuda.ui.screen.wTask.WTaskAccountActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

/**
 *   主界面点击“我”进入此界面
 */
public class MyActivity extends BaseActivity implements DataCallback, StringListener, NewbieCallback
{
    //######################## 数据 ########################
    private static final String[] eventNames = {"wtask info change", "user info change"};
    private ScrollView scrollView;
    //####################### UI控件 #########################
    private AdvCustomTabbar menuBar;

    /**
     * Reassigned on every refreshUserProfile call, so it always points at the current layout's
     * avatar image.
     */
    private ImageView avatarView; //头像

    private TextView incomeView;
    private TextView yesterdayIncomeView; //昨日收入
    private View creditButton;
    private View wtaskLayout; //一单赚快速入口
    private View myTaskLayout; // 我的任务入口
    private TextView creditView; //信用等级
    /**
     * pointView is the view that refreshInviteCode fills with the invite code, not a points value;
     * afterPointView holds the tomorrow sign-in points text.
     */
    private TextView pointView, afterPointView; //邀请码

    private LinearLayout notSignLayout, signOverLayout, inviteCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("MyActivity", "on create....");

        // On API 19 and above the title bar is removed and the status bar made translucent;
        // requestWindowFeature has to run before setContentView or Android throws.
        if ( Build.VERSION.SDK_INT >= 19 )  // Android手机状态栏沉浸式
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_my);

        // Below API 19 content does not draw under the status bar, so the spacer image that stands
        // in for it is hidden.
        if (Build.VERSION.SDK_INT < 19) {

            ImageView statusBar = findViewById(R.id.status_bar);
            statusBar.setVisibility(View.GONE);
        }

        scrollView = findViewById(R.id.scrollview);
        // Must run after setContentView because it looks up tvWelcome and iv_touxiang in the
        // inflated layout.
        refreshUserProfile(); //加载用户头像、名字

        wtaskLayout = this.findViewById(R.id.wtaskLayout); //一单赚快速入口
        // Hidden first so that refreshWtaskEntry alone decides visibility: it shows the entry only
        // when getWtask() returns 1.
        wtaskLayout.setVisibility(View.GONE);
        refreshWtaskEntry();

        // Tab index 4 is this screen's tab; onResume selects the same index again each time the
        // screen returns.
        this.menuBar = TabbarConfigurator.configureMainTabbar(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 4);

        // The navigation manager keeps this tab bar until onDestroy sets it back to null.
        NavigationInfoManager.getInstance().setTabbar(this.menuBar);

        pointView = this.findViewById(R.id.tv_point);
        notSignLayout = this.findViewById(R.id.ll_not_sign);
        signOverLayout = this.findViewById(R.id.ll_sign_over);
        afterPointView = this.findViewById(R.id.tv_after_point);

        // Depends on the four sign views assigned just above; calling it earlier would hit null
        // fields.
        refreshSignState();

        // finish() only schedules the close, so the rest of onCreate still runs for a user without
        // a token.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken()))
        {
            this.finish();
        }

        findViewById(R.id.ll_my_avatar).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(MyActivity.this, MyInfoActivity.class);

                        MyActivity.this.startActivity(intent);
                    }
                }
        );

        inviteCodeLayout = findViewById(R.id.ll_invite_code);

        yesterdayIncomeView = findViewById(R.id.tvYesterdayIncome);
        incomeView = findViewById(R.id.tvIncome);

        creditButton = this.findViewById(R.id.btnCredit);
        creditButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(MyActivity.this, CreditActivity.class);
                        startActivity(intent);
                    }
                }
        );
        creditView = this.findViewById(R.id.tvCredit);

        findViewById(R.id.btnNews).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        clearNewsTips();

                        // Stores the time in seconds: a clock of 1,700,000,000,123 ms becomes
                        // 1,700,000,000.
                        HomeManager.getInstance().setNewsTime(TimeTools.getNowMillis()/1000);

                        //进入消息界面
                        MainActivity.openLinkPage(MyActivity.this, "44");
                    }
                }
        );

        findViewById(R.id.btnPermission).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                       requestOverlayPermission();
                    }
                }
        );

        myTaskLayout = this.findViewById(R.id.myTaskLayout); // 我的任务
        myTaskLayout.setVisibility(View.GONE);

        // The task entry appears only when the user has a token and mediaflag equals 1; in every
        // other case it stays GONE from the line above.
        if ( UserInfoManager.getInstance().hasWeiqtoken()) {
            if (UserInfoManager.getInstance().getUserData().getMediaflag() == 1) { //只有登录且并且是媒体账号才显示按钮
                myTaskLayout.setVisibility(View.VISIBLE);
            }
        }

        // These refresh calls read pointView and creditView, so they must stay after those fields
        // are assigned.
        refreshNewsTips();
        refreshInviteCode();
        refreshCreditLevel();
    }

    private void refreshUserProfile()
    {
        TextView nameView = this.findViewById(R.id.tvWelcome);

        // A blank real name falls back to the username, passed through
        // StringTools.replaceRangeWith with "*" and the bounds 3 and 7.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getTruename()))
        {
            nameView.setText(StringTools.replaceRangeWith(UserInfoManager.getInstance().getUserData().getUsername(), "*", 3, 7));
        }
        else
        {
            nameView.setText(UserInfoManager.getInstance().getUserData().getTruename());
        }

        this.avatarView = this.findViewById(R.id.iv_touxiang);
        // The same tx_110 drawable is passed for both image arguments, so the view gets that
        // picture whenever the avatar URL does not load.
        ImageLoadCenter.getInstance().loadImageWithError(UserInfoManager.getInstance().getUserData().getAvatar(), avatarView, R.drawable.tx_110, R.drawable.tx_110);
    }

    private void refreshPermissionTips()
    {
        View tipsPermission = findViewById(R.id.tipsPermission);

        // The tip is visible exactly when the app may not draw over other apps; the system
        // settings button beside it calls requestOverlayPermission.
        if ( hasOverlayPermission(this) ) {
            tipsPermission.setVisibility(View.GONE);

        }
        else {
            tipsPermission.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasOverlayPermission(Activity activity)
    {
        // Before API 23 (M) the overlay right comes with the install, so the check is true; from M
        // on it asks Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    private void refreshNewsTips()
    {
        final NewsButton newsButton = (NewsButton)this.findViewById(R.id.btnNews);

        // The badge counts news plus unread chat, capped at 99: 80 news and 30 chats give "99",
        // while 3 news and 2 chats give "5". When the news count is 0 no badge is shown, even with
        // unread chats.
        if(HomeManager.getInstance().getNewsCount() > 0)
        {

            int count = HomeManager.getInstance().getNewsCount() + HomeManager.getInstance().getChatUnreadCount();
            newsButton.setTipsContent(""+(count <= 99 ? count : 99));
        }
        else
        {
            // An empty string removes the badge text.
            newsButton.setTipsContent("");
        }
    }

    private void clearNewsTips()
    {
        final NewsButton newsButton = (NewsButton)this.findViewById(R.id.btnNews);
        // Cleared right away on tap, before the new read time is stored, so the badge disappears
        // without waiting for a refresh.
        newsButton.setTipsContent("");
    }

    private void refreshSignState()
    {
        if(PointsManager.getInstance().getIsSigned() == 0)
        {
            notSignLayout.setVisibility(View.VISIBLE);
            signOverLayout.setVisibility(View.GONE);
        }
        else
        {
            notSignLayout.setVisibility(View.GONE);
            signOverLayout.setVisibility(View.VISIBLE);
            // The text is the fixed prefix plus PointsManager.getAfterPoint(); a value of 5 shows
            // 明日签到+5.
            afterPointView.setText("明日签到+" + PointsManager.getInstance().getAfterPoint());
        }

        notSignLayout.setVisibility(View.GONE);
        signOverLayout.setVisibility(View.GONE);
    }
    //####################### 私有方法  #########################
    private void doNothing()
    {

    }

    //####################### Activity事件 #########################
    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d("MyActivity", "on pause");
        // Page names and pause calls mirror the start and resume calls in onResume, so each
        // analytics page visit is closed.
        JAnalyticsInterface.onPageEnd(this, "我的");
        MobclickAgent.onPageEnd("我的");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Passing 0 for both animations removes the transition when leaving this screen.
        overridePendingTransition(0, 0);

        // Undoes the register call in onResume with the same event list, so no EventBridge events
        // arrive while the screen is paused.
        EventBridge.unregister(eventNames, this);

        PointsManager.getInstance().removeListener(this);

        FinanceInfoManager.getInstance().removeListener(this);
        InviteInfoManager.getInstance().removeListener(this);
        HomeManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d("MyActivity", "on resume");

        CallbackManager.getInstance().dispatchMessage(this);

        JAnalyticsInterface.onPageStart(this, "我的");
        MobclickAgent.onPageStart("我的");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        PointsManager.getInstance().requestPointInfo();
        PointsManager.getInstance().onAttach(this);
        PointsManager.getInstance().addListener(this);
        FinanceInfoManager.getInstance().addListener(this);
        InviteInfoManager.getInstance().addListener(this);
        CreditInfoManager.getInstance().addListener(this);
        HomeManager.getInstance().addListener(this);

        // Redraws every section from cached manager data first; the requests further down bring
        // new data later through onStrings and onData.
        refreshSignState();
        refreshFinanceInfo();
        refreshCreditLevel();
        refreshPermissionTips();
        refreshUserProfile();

        this.menuBar.setSelectId(4);

        // Registered on every resume and unregistered on every pause, so registrations stay
        // paired.
        EventBridge.register(eventNames, this);
        doNothing();

        if ( UserInfoManager.getInstance().getUserData().getIs_invite().equals("1") ) {
        }

        //必要的接口请求
        PayWayManager.getInstance().requestPayWay();
        FinanceInfoManager.getInstance().requestInfo();
        InviteInfoManager.getInstance().refreshInviteInfo();
        CreditInfoManager.getInstance().requestInfo();

        HomeManager.getInstance().refreshNews();

        // Despite its name, this queues the account-info request built by AccountInfoRequest on
        // the shared HttpManager.
        requestTaskList();
        LogUtils.logWarning("MyActivity", "check permission: " + hasOverlayPermission(this));
    }

    private void requestTaskList() {
        RequestPackage requestPackage =  AccountInfoRequest.buildAccountInfo();
        HttpManager.getInstance().addRequest( requestPackage );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.d("MyActivity", "on destroy...");
        // Clears the reference set in onCreate so the navigation manager keeps no tab bar from a
        // destroyed activity.
        NavigationInfoManager.getInstance().setTabbar(null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //按返回键时跳转到主界面
        if (keyCode == KeyEvent.KEYCODE_BACK )
        {
            // Back opens link page "5" through MainActivity; super.onKeyDown is never called, so
            // no key reaches the default Activity handling from here.
            MainActivity.openLinkPage(MyActivity.this, "5");

            return false;
        }

        return false;
    }

    //##################### 其他方法  ###########################
    public void goEdition(View v)
    {
        startActivity(new Intent(this, EditionActivity.class));
    }

    public void goFeedback(View v)
    {
        startActivity(new Intent(this, FeedbackActivity.class));
        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_feedback_click"));
    }

    public void goResetPass(View v)
    {
        startActivity(new Intent(this, ResetPassActivity.class));
    }

    public void goService(View v)
    {
        startActivity(new Intent(this, MediaTermsActivity.class));
    }

    public void goTerms(View v)
    {
        startActivity(new Intent(this, PlatServiceActivity.class));
    }

    public void goHelp(View v)
    {
        startActivity(new Intent(this,HelpCenterActivity.class));
        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_helpcenter_click"));

    }

    public void onClickContactus(View v) {

        // Each call creates a new ContactPanel and lays it over the current content with the
        // panel's own layout params.
        final ContactPanel panel = new ContactPanel(this);

        this.addContentView(panel, panel.getLayoutParams());

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_contactus_click"));

    }

    public void goFinace(View v)
    {
        Intent intent = new Intent(this, FinanceActivity.class);
        // The lastScreen extra tells FinanceActivity which screen opened it, using the value
        // "MyActivity".
        intent.putExtra("lastScreen", "MyActivity");
        startActivity(intent);

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_wallet_click"));

    }

    public void goWtask(View v)
    {
        Intent intent = new Intent(this, WTaskAccountActivity.class);
        startActivity(intent);

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_wrw_click"));
    }
    public void goMyAccountNum(View v) {
        startActivity(new Intent(this, MyAccountNumActivity.class));

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_account_click"));
    }

    public void goOrderList(View v)
    {

        startActivity(new Intent(this, OrderListWithGameActivity.class));
        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_myorders_click"));
    }

    public void goPointTask(View view)
    {
        Intent intent = new Intent(this, PointTaskActivity.class);
        startActivity(intent);

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_score_click"));
    }

    public void goMytask(View view) {

        MainActivity.openLinkPage(MyActivity.this, "52");

    }

    public void goSetting(View v)
    {
        startActivity(new Intent(this, SettingActivity.class));

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_setting_click"));

    }

    public void goSign(View view)
    {
        startActivity(new Intent(this, SignActivity.class));

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_sign_click"));
    }

    public void goInviteFriend(View view)
    {
        MainActivity.openLinkPage(MyActivity.this, "53");

        JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_invitefriends_click"));
    }

    public void goInputCode(View view)
    {
        // Users whose is_invite equals "1" see their existing invite code; all others go to the
        // code entry screen, and only that path logs an event.
        if(UserInfoManager.getInstance().getUserData().getIs_invite().equals("1"))
        {
            startActivity(new Intent(this, ShowInviteCodeActivity.class));
        }
        else
        {
            startActivity(new Intent(this, InputInviteCodeActivity.class));
            JAnalyticsInterface.onEvent(this,  new CountEvent("personalcenter_inputcode_click"));
        }
    }

    public void goChangeRole(View view) {
        Intent intent = new Intent(this, ChangeRoleActivity.class);

        // Always sends role_param 1 to ChangeRoleActivity.
        intent.putExtra("role_param", 1);

        startActivity(intent);
    }


    private void logNewbieWtask()
    {
        // Logs whether local storage holds the "newbieWtask" key and its JSON; it is called only
        // when the quick-task entry is shown.
        Log.d("MyActivity", "LocalShareManager newbieWtask" + String.valueOf(LocalShareManager.getInstance().hasData("newbieWtask")) + "/" + LocalShareManager.getInstance().getJson("newbieWtask"));

        if(LocalShareManager.getInstance().hasData("newbieWtask"))
        {

        }
    }

    //######################## EventListener （事件监听者接口）实现 ########################
    @Override
    public void onData(Event2 event)
    {
        // Only the two types in eventNames arrive here because only they are registered; any other
        // type falls through the switch without action.
        switch(event.type)
        {
            case "wtask info change":
                refreshWtaskEntry();
                break;
            case "user info change":
                onUserInfoChanged();
                break;

        }
    }

    private void onUserInfoChanged()
    {
        refreshUserProfile();
    }

    private void refreshWtaskEntry()
    {
        Log.d("MyActivity", "UserInfoManager.get().getData().getWtask():" + UserInfoManager.getInstance().getUserData().getWtask());

        // Only the exact value 1 shows the entry; any other value hides it.
        if(UserInfoManager.getInstance().getUserData().getWtask() == 1)
        {
            wtaskLayout.setVisibility(View.VISIBLE);
            this.logNewbieWtask();
        }
        else
        {
            wtaskLayout.setVisibility(View.GONE);
        }
    }

    //######################## StringListener （事件监听者接口）实现 ########################
    @Override
    public void onStrings(String ...values)
    {
        // values[0] names the sending manager, so at least one value is required; names not listed
        // fall to the default case and are ignored.
        switch (values[0])
        {
            case "GetPointInfoManager":
                refreshSignState();
                break;
            case "FinanceInfoManager":
                refreshFinanceInfo();
                break;
            case "InviteInfoManager":
                refreshInviteCode();
                break;
            case "CreditInfoManager":
                refreshCreditLevel();
                break;
            case "HomeV5Manager":
                // The home manager needs a second value to say what changed; only "new income
                // change" triggers a refresh, and a single value is ignored.
                if(values.length > 1)
                {
                    switch(values[1])
                    {
                        case "new income change":
                            refreshIncomeTips();
                            break;
                    }
                }

                break;
            default:
                break;
        }
    }

    private void refreshCreditLevel()
    {
        // Shows the level field of CreditInfoManager's cached info as it stands, without
        // formatting.
        this.creditView.setText(CreditInfoManager.getInstance().getInfo().level);
    }

    private void refreshInviteCode()
    {
        // Shows the label 邀请码： followed by the cached app_invite_code.
        this.pointView.setText("邀请码： " + InviteInfoManager.getInstance().getInviteInfo().app_invite_code);
    }

    private void refreshFinanceInfo()
    {
        // Both amounts are shown as returned, with 元 appended: a fee of 12.5 shows 12.5元.
        this.incomeView.setText(FinanceInfoManager.getInstance().getInfo().getFee() + "元");
        this.yesterdayIncomeView.setText(FinanceInfoManager.getInstance().getInfo().getYesterday_income() + "元");
    }

    public void requestOverlayPermission()
    {
        // Opens the system overlay settings for this package, given as a package: URI; when the
        // user comes back, onResume runs refreshPermissionTips and updates the tip.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), 0);
    }

    //######################## NewbieCallback 实现 ########################
    @Override
    public void onNewbieRequired()
    {
        // Returns without a dialog when there is no token or when the second character of
        // CallbackManager's text is '1'.
        if(!UserInfoManager.getInstance().hasWeiqtoken()) return;
        if(CallbackManager.getInstance().getText().charAt(1) == '1') return;

        //显示新手框
        try
        {
            // Looks for a dialog already added under the "NewbieP2" tag so a second one is not
            // stacked on top; a lookup exception is only logged and the dialog is still shown.
            Fragment frag = this.getSupportFragmentManager().findFragmentByTag("NewbieP2");
            if(frag != null) return;
        }
        catch(Exception e)
        {
            LogUtils.logWarning("MyActivity","show dialog exception");
        }

        NewbieP2 dialog = NewbieP2.newInstance();

        FragmentManager fm = this.getSupportFragmentManager();

        // The tag here matches the lookup above, which is what lets later calls find this dialog.
        dialog.show(fm, "NewbieP2");
    }

    private void refreshIncomeTips()
    {
        View tipsView = findViewById(R.id.ivTipsCircle);

        // The small circle shows only while HomeManager reports new income; it is redrawn on each
        // "new income change" message.
        if ( HomeManager.getInstance().hasNewIncome() ) {
            tipsView.setVisibility(View.VISIBLE);
        }
        else {
            tipsView.setVisibility(View.GONE);
        }
    }

}
