/*
 * Shows the signed-in user's bound media accounts as a tabbed, pull-to-refresh list, with one tab
 * per media type that has accounts. Tabs are built once from the MediaUserManager reply in
 * onStrings. Each tab id is passed to AccountNumManager as the plat type and swaps in one of seven
 * adapters, and AccountNumManager, MediaUserManager and PassMediaCountManager report back through
 * onStrings with their own name as the first string. Weibo authorization starts from a row tap or
 * the extend action, comes back through onActivityResult and onStatus, and ends in a bind or
 * rebind request. HTTP replies come back through onResponse, where each handler refreshes the list
 * and may open a settings screen or an alert.
 */
package com.evlato.liuda.ui.screen.newMedia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringArgsListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.manager.AccountNumManager;
import com.evlato.liuda.control.app1.manager.MediaUserManager;
import com.evlato.liuda.control.app1.manager.PassMediaCountManager;
import com.evlato.liuda.control.app1.manager.adapter.AccountNumAdapter;
import com.evlato.liuda.control.app1.medias.cache.GzhFormManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.AccountNumData;
import com.evlato.liuda.model.MediaUserData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeiboReturnRequest;
import com.evlato.liuda.netWork.bind.BindWeixinRequest;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.cartoon.IntroduceCartoonActivity;
import com.evlato.liuda.ui.screen.newMedia.document.IntroduceDocActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.AddGzhActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.GzhActivity;
import com.evlato.liuda.ui.screen.newMedia.online.AddOnlineActivity;
import com.evlato.liuda.ui.screen.newMedia.online.OnlineActivity;
import com.evlato.liuda.ui.screen.newMedia.pyq.IntroducePyqActivity;
import com.evlato.liuda.ui.screen.newMedia.pyq.SetPyqActivity;
import com.evlato.liuda.ui.screen.newMedia.video.IntroduceVideoActivity;
import com.evlato.liuda.ui.screen.newMedia.video.SetVideoActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.SetWeiboActivity;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 我的账号管理界面
 */
public class MyAccountNumActivity extends BaseSwipeBackActivity implements
        StringArgsListener, ResponseListener, StringListener, WeChatListener,
        WeiboManager.StatusListener {

    /**
     * Keys handed to HttpManager in onResume and withdrawn in onPause; onResponse dispatches on
     * the same strings, so the two places are kept in step by hand.
     */
    public static final String[] requestKeys = new String[]{
            "rebind weibo req",
            "bind wexin req",
            "bind weibo with return value req"
    };

    /**
     * View references are looked up once in onCreate; onDestroy nulls pullRefreshList and
     * progressBar.
     */
    private CustomTabbar tabBar;
    private ProgressBar progressBar;
    private PullToRefreshListView pullRefreshList;
    private TextView introduceText;
    private Button addButton;
    private AdvCustomTabbar menuBar;

    /**
     * One adapter per tab id, each built over the list that AccountNumManager returns when
     * onCreate runs. After the manager reports, the screen only calls notifyDataSetChanged on the
     * current adapter.
     */
    private AccountNumAdapter weiboAdapter;
    private AccountNumAdapter gzhAdapter;
    private AccountNumAdapter pyqAdapter;
    private AccountNumAdapter liveAdapter;
    private AccountNumAdapter docAdapter;
    private AccountNumAdapter cartoonAdapter;
    private AccountNumAdapter videoAdapter;

    /**
     * The adapter shown in the list. Row clicks, the extend action and the list-update callback
     * all read rows through it, and it is replaced only by setCurrentAdapter.
     */
    private AccountNumAdapter currentAdapter;

    private RelativeLayout notEmptyLayout;
    private RelativeLayout emptyLayout;

    private RightTitleButton rightButton;

    /**
     * Filled from a successful bind-with-return reply and read later by openBoundMedia when a
     * button on the bind alert is tapped.
     */
    private String bindUid;
    private String bindMediaId;
    private int mediaStatus;

    /**
     * Keeps, per username, the server time at which the expired-authorization dialog was last
     * shown; expiredCount is the count from the latest PassMediaCountManager report and is used in
     * the dialog text.
     */
    private SharedPreferences prefs;
    private int expiredCount;

    /**
     * -1 until loadMediaTabs reads a plat_type extra.
     */
    private int selectedPlatType = -1;
    /**
     * Null means an authorization was started without a chosen row, and onStatus then binds a new
     * account; a row tap or the extend action sets it so onStatus can compare user ids.
     */
    private AccountNumData selectedAccount = null;
    /**
     * Media users are requested in both onCreate and onResume, so this flag keeps loadMediaTabs
     * from adding the tabs a second time.
     */
    private boolean firstTabLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the header, the list and the seven adapters, and shows the spinner until the
        // first list update arrives through onStrings.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_accountnum);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("我的账号");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        // The header back button and the hardware back key in onKeyDown both do the same two
        // steps.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button and the hardware back key both open the link page
                // before finishing; the two paths should stay in step.
                MainActivity.openLinkPage(MyAccountNumActivity.this, "16");
                finish();
            }
        });


        // The title add button opens the add-account screen and records an analytics count event;
        // addButton below opens the same screen without the event.
        rightButton = TitleButtonFactory.getInstance().createTitleButton(this,
                R.layout.layout_title_right_button_add);
        header.addRight(rightButton);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAccountNumActivity.this, AddAccountNumActivity.class);
                startActivity(intent);

                CountEvent countEvent = new CountEvent("personalcenter_account_add_click");
                JAnalyticsInterface.onEvent(MyAccountNumActivity.this, countEvent);
            }
        });

        tabBar = (CustomTabbar) findViewById(R.id.tabbar);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        introduceText = (TextView) findViewById(R.id.tv_introduce);

        addButton = (Button) findViewById(R.id.btn_add);

        notEmptyLayout = (RelativeLayout) findViewById(R.id.rl_not_empty);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);


        // BOTH enables both gestures: pulling down calls refresh and pulling up calls
        // loadNextPage.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        weiboAdapter = new AccountNumAdapter(this, R.layout.item_account_num_des, AccountNumManager.getInstance().getWeiboList());
        gzhAdapter = new AccountNumAdapter(this, R.layout.item_account_num_des, AccountNumManager.getInstance().getGzhList());
        pyqAdapter = new AccountNumAdapter(this, R.layout.item_account_num_des, AccountNumManager.getInstance().getLiveList());
        liveAdapter = new AccountNumAdapter(this, R.layout.item_account_num_des, AccountNumManager.getInstance().getPyqList());
        docAdapter = new AccountNumAdapter(this, R.layout.item_account_num_des, AccountNumManager.getInstance().getSkillList14());
        cartoonAdapter = new AccountNumAdapter(this, R.layout.item_account_num_des, AccountNumManager.getInstance().getSkillList15());
        videoAdapter = new AccountNumAdapter(this, R.layout.item_account_num_des, AccountNumManager.getInstance().getSkillList16());

        // The weibo adapter is shown before any tab exists, so the list has an adapter from the
        // start.
        setCurrentAdapter(weiboAdapter);

        progressBar.setVisibility(View.VISIBLE);


        tabBar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabBar.setUnselectColor(getResources().getColor(R.color.wqD));


        // Requested here and again in onResume; the tabs are built from the reply in onStrings.
        MediaUserManager.getInstance().requestMediaUsers();

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                AccountNumManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                AccountNumManager.getInstance().loadNextPage();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountNumActivity.this, AddAccountNumActivity.class);
                startActivity(intent);
            }
        });

        menuBar = TabbarConfigurator.configureMainTabbar(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 2);

        String token = UserInfoManager.getInstance().getUserData().getWeiqtoken();
        // finish() does not end this method, so prefs below is still assigned when the token is
        // blank.
        if (StringTools.isBlank(token)) {
            finish();
        }

        prefs = getSharedPreferences("weiq_sp", MODE_PRIVATE);
    }

    /**
     * Rebinds the list view as well as the field, so switching tabs swaps the rows on screen.
     */
    public void setCurrentAdapter(AccountNumAdapter currentAdapter) {
        this.currentAdapter = currentAdapter;
        pullRefreshList.setAdapter(this.currentAdapter);
    }

    public AccountNumAdapter getCurrentAdapter() {
        return currentAdapter;
    }


    @Override
    protected void onResume() {
        // Every listener added here is removed in onPause, so manager and HTTP callbacks reach
        // this screen only between resume and pause. The list is also refreshed each time the
        // screen comes back, for example from a settings screen.
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "账号管理");
        MobclickAgent.onPageStart("账号管理");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        menuBar.setSelectId(1);

        // WeiboManager is set up here on each resume and released in onDestroy.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);
        WeChatManager.getInstance().addListener(this);
        MediaUserManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(requestKeys, this);
        AccountNumManager.getInstance().addListener(this);
        AccountNumManager.getInstance().refresh();
        MediaUserManager.getInstance().requestMediaUsers();
        PassMediaCountManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "账号管理");
        MobclickAgent.onPageEnd("账号管理");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Zero for both animations turns off the transition when the screen pauses.
        overridePendingTransition(0, 0);
        AccountNumManager.getInstance().removeListener(this);
        WeiboManager.getInstance().removeListener(this);
        WeChatManager.getInstance().removeListener(this);
        MediaUserManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestKeys, this);
        // Called after this screen stops listening to MediaUserManager, on every pause.
        MediaUserManager.getInstance().clearParsed();
        PassMediaCountManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tabbar held by NavigationInfoManager and releases WeiboManager.
        NavigationInfoManager.getInstance().setTabbar(null);
        WeiboManager.getInstance().release(this);
        pullRefreshList = null;
        progressBar = null;
        currentAdapter = null;
    }

    @Override
    public void onJsCall(String... strings) {
    }

    @Override
    public void onStrings(String... strings) {
        // The first string names the sender; an empty call is ignored.
        if (strings.length > 0) {
            switch (strings[0]) {
                case "MyAccountNumManager":
                    // A list update redraws the current adapter, hides the spinner and ends any
                    // pull-to-refresh in progress.
                    currentAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    pullRefreshList.onRefreshComplete();
                    break;
                case "MediaUserManager":
                    // The loop stops at the first media user whose count is above zero, shows the
                    // list layout and builds the tabs once. The empty layout appears only when the
                    // last entry is reached and every count was zero. For counts [0, 0, 3] it
                    // stops at i = 2 and shows the list, while [0, 0] shows the empty layout at i
                    // = 1. An empty media-user list changes no layout.
                    for (int i = 0; i < MediaUserManager.getInstance().getMediaUsers().size(); i++) {

                        if (MediaUserManager.getInstance().getMediaUsers().get(i).count > 0) {
                            notEmptyLayout.setVisibility(View.VISIBLE);
                            if (firstTabLoad) {
                                loadMediaTabs();
                            }
                            break;
                        } else {
                            if (i == MediaUserManager.getInstance().getMediaUsers().size() - 1) {
                                rightButton.setVisibility(View.INVISIBLE);
                                notEmptyLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case "PassMediaCountManager":
                    // The dialog appears at most once per 24 hours per username: 24 * 3600 * 1000
                    // = 86,400,000 ms of server time since the stored time. If nothing was stored,
                    // the default 0 makes any later server time pass the check.
                    expiredCount = PassMediaCountManager.getInstance().getCount();
                    if (expiredCount > 0) {
                        long lastTime = prefs.getLong("lastTime" + UserInfoManager.getInstance().getUserData().getUsername(), 0);
                        if (ServerTimeManager.getInstance().getServerTime() - lastTime > 24 * 3600 * 1000) {
                            showExpireDialog();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Adds one tab for each media type whose count is above zero, except "game". Each tab's id
     * equals the plat type that selectTab and AccountNumManager use. A platname missing from the
     * switch still adds a tab, but with no title or id set here.
     */
    private void loadMediaTabs() {
        boolean tabAdded = false;
        for (int i = 0; i < MediaUserManager.getInstance().getMediaUsers().size(); i++) {
            MediaUserData data = MediaUserManager.getInstance().getMediaUsers().get(i);
            if (data.count > 0 && !data.platname.equals("game")) {
                CustomTab tab = new CustomTab(this);
                switch (data.platname) {
                    case "weibo":
                        tab.setTitle("新浪微博");
                        tab.setId(0);
                        Log.e("MyAccountNumActivity", "新浪微博" + tab.getId());
                        break;
                    case "gzh":
                        tab.setTitle("微信公众号");
                        tab.setId(2);
                        Log.e("MyAccountNumActivity", "gzh" + tab.getId());
                        break;
                    case "pyq":
                        tab.setTitle("微信朋友圈");
                        tab.setId(4);
                        Log.e("MyAccountNumActivity", "pyq" + tab.getId());
                        break;
                    case "live":
                        tab.setTitle("在线直播");
                        tab.setId(3);
                        Log.e("MyAccountNumActivity", "live" + tab.getId());
                        break;
                    case "video":
                        tab.setTitle("视频制作");
                        tab.setId(16);
                        Log.e("MyAccountNumActivity", "video" + tab.getId());
                        break;
                    case "comic":
                        tab.setTitle("漫画创作");
                        tab.setId(15);
                        Log.e("MyAccountNumActivity", "comic" + tab.getId());
                        break;
                    case "content":
                        tab.setTitle("文案撰写");
                        tab.setId(14);
                        Log.e("MyAccountNumActivity", "content" + tab.getId());
                        break;
                }

                tabBar.addTab(tab);
                tabAdded = true;
            }
        }

        // Cleared after the first build, so later MediaUserManager replies only update the
        // layouts.
        firstTabLoad = false;

        tabBar.invalidate();
        // A "plat_type" extra selects that tab and refreshes; without it the first added tab is
        // chosen, if any tab was added above.
        if (getIntent() != null) {
            // getIntExtra's default of 0 is never used, because hasExtra is checked first; the
            // extra must be one of the ids selectTab handles to change the adapter.
            if (getIntent().hasExtra("plat_type")) {
                selectedPlatType = getIntent().getIntExtra("plat_type", 0);
                tabBar.setSelectId(selectedPlatType);
                selectTab(selectedPlatType);
                AccountNumManager.getInstance().refresh();
            } else if (tabAdded) {
                tabBar.setSelectId(tabBar.getTab(0).getId());
                selectTab(tabBar.getTab(0).getId());
                AccountNumManager.getInstance().refresh();
            }
        }

        // Registered after the first selection is made. On each change it reads the selected id
        // from the tabbar rather than the index passed in, then refreshes the list for that plat
        // type.
        tabBar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                Log.e("MyAccountNumActivity", "change tab" + index);
                selectTab(tabBar.getSelectId());
                AccountNumManager.getInstance().refresh();
            }
        });
    }

    /**
     * Maps a tab id to a plat type, an adapter and the screen opened from the introduce text. Id 0
     * also asks PassMediaCountManager for the expired count, which can lead to the expire dialog
     * through onStrings. An id that matches no branch changes nothing but the listeners set below,
     * which are set again on every call.
     */
    public void selectTab(int id) {
        if (id == 0) {
            PassMediaCountManager.getInstance().sendCountRequest();
            AccountNumManager.getInstance().setPlatType(0);
            setCurrentAdapter(weiboAdapter);
            weiboAdapter.notifyDataSetChanged();
            bindIntroduceClick(IntroduceWeiboActivity.class);
        } else if (id == 2) {
            AccountNumManager.getInstance().setPlatType(2);
            setCurrentAdapter(gzhAdapter);
            gzhAdapter.notifyDataSetChanged();
            bindIntroduceClick(AddGzhActivity.class);
        } else if (id == 4) {
            AccountNumManager.getInstance().setPlatType(4);
            setCurrentAdapter(pyqAdapter);
            pyqAdapter.notifyDataSetChanged();
            bindIntroduceClick(IntroducePyqActivity.class);
        } else if (id == 3) {
            AccountNumManager.getInstance().setPlatType(3);
            setCurrentAdapter(liveAdapter);
            liveAdapter.notifyDataSetChanged();
            bindIntroduceClick(AddOnlineActivity.class);
        } else if (id == 14) {
            AccountNumManager.getInstance().setPlatType(14);
            setCurrentAdapter(docAdapter);
            docAdapter.notifyDataSetChanged();
            bindIntroduceClick(IntroduceDocActivity.class);
        } else if (id == 15) {
            AccountNumManager.getInstance().setPlatType(15);
            setCurrentAdapter(cartoonAdapter);
            cartoonAdapter.notifyDataSetChanged();
            bindIntroduceClick(IntroduceCartoonActivity.class);
        } else if (id == 16) {
            AccountNumManager.getInstance().setPlatType(16);
            setCurrentAdapter(videoAdapter);
            videoAdapter.notifyDataSetChanged();
            bindIntroduceClick(IntroduceVideoActivity.class);
        }


        // Only the weibo adapter gets an action listener. Its action starts authorization for the
        // tapped row so that onStatus can check the authorized user against the row's uid.
        weiboAdapter.setActionListener(new AccountNumAdapter.AccountActionListener() {
            @Override
            public void onAction(View view, int position) {
                AccountNumData accountNumData = getCurrentAdapter().getItem(position);
                selectedAccount = accountNumData;
                WeiboManager.getInstance().authorize();
                CountEvent event = new CountEvent("personalcenter_account_extend_click");
                JAnalyticsInterface.onEvent(MyAccountNumActivity.this, event);
            }
        });


        ((ListView) pullRefreshList.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each row tap records an analytics event, then opens the settings screen for the
            // row's plat type with request code 1, so a RESULT_OK return refreshes the list in
            // onActivityResult.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CountEvent event = new CountEvent("personalcenter_account_setting_click");
                JAnalyticsInterface.onEvent(MyAccountNumActivity.this, event);

                // The row is looked up by the click's id cast to int, not by position.
                AccountNumData accountNumData = getCurrentAdapter().getItem((int) id);

                Intent intent = null;

                // For plat type 0 an access-token status of "0" starts authorization and returns
                // without opening any screen. Types 14, 15 and 16 all open the same settings
                // screen with mediaid and a "last screen" value naming the type, while the other
                // types pass the row's id.
                switch (accountNumData.plattype) {
                    case 0://微博
                        int days = accountNumData.days;
                        String authStatus = accountNumData.accesstoken_status;
                        if (authStatus.equals("0")) {
                            // 后台显示未被授权，所以需要前端进行授权
                            selectedAccount = accountNumData;
                            WeiboManager.getInstance().authorize();
                            return;
                        }
                        // Reset before the weibo settings screen opens; openBoundMedia and
                        // handleWeiboBind do the same.
                        PriceCache.getInstance().reset();
                        intent = new Intent(MyAccountNumActivity.this, SetWeiboActivity.class);
                        intent.putExtra("platid", accountNumData.uid);
                        intent.putExtra("mediaid", accountNumData.id);
                        intent.putExtra("last_screen", "12");
                        intent.putExtra("fans", accountNumData.followers);
                        intent.putExtra("friend_des", accountNumData.friend_des);
                        break;
                    case 2://公众号
                        GzhFormManager.getInstance().reset();
                        intent = new Intent(MyAccountNumActivity.this, GzhActivity.class);
                        intent.putExtra("id", accountNumData.id);
                        break;
                    case 4://朋友圈
                        PyqFormManager.getInstance().reset();
                        intent = new Intent(MyAccountNumActivity.this, SetPyqActivity.class);
                        intent.putExtra("id", accountNumData.id);
                        intent.putExtra("last_screen", "12");
                        break;
                    case 3://在线直播
                        intent = new Intent(MyAccountNumActivity.this, OnlineActivity.class);
                        intent.putExtra("id", accountNumData.id);
                        break;
                    case 14:// 文案
                        intent = new Intent(MyAccountNumActivity.this, SetVideoActivity.class);
                        intent.putExtra("id", accountNumData.mediaid);
                        intent.putExtra("last screen", "content");
                        break;
                    case 15:// 漫画
                        intent = new Intent(MyAccountNumActivity.this, SetVideoActivity.class);
                        intent.putExtra("id", accountNumData.mediaid);
                        intent.putExtra("last screen", "cartoon");
                        break;
                    case 16:// 视频
                        intent = new Intent(MyAccountNumActivity.this, SetVideoActivity.class);
                        intent.putExtra("id", accountNumData.mediaid);
                        intent.putExtra("last screen", "video");
                        break;
                }
                // A moments row whose status is "0" opens nothing; every other row starts the
                // intent built above.
                if(accountNumData.plattype==4){
                    if(!accountNumData.status.equals("0")){
                        startActivityForResult(intent, 1);
                    }
                }else{
                    startActivityForResult(intent, 1);
                }
            }
        });
    }


    private void showExpireDialog() {
        // The time is saved with commit before the dialog is shown, so the 24-hour window starts
        // when the dialog appears and the check in onStrings sees the new value straight away.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastTime" + UserInfoManager.getInstance().getUserData().getUsername(), ServerTimeManager.getInstance().getServerTime());
        editor.commit();

        DialogData data = new DialogData();
        data.title = "温馨提示";
        data.content = "您有" + expiredCount + "个微博账号授权过期，为保证正常发布，请尽快进行授权！";
        data.btnLabel1 = "知道了";
        final CommonDialog dialog = CommonDialog.newInstance(data);
        // Not cancelable, so only its single button, which dismisses it, closes it.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "CommonDialog");
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces the introduce text's click target with the current tab's screen each time selectTab
     * runs.
     */
    private void bindIntroduceClick(final Class<?> cls) {
        introduceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAccountNumActivity.this, cls);
                startActivity(intent);
            }
        });
    }

    // 授权结果交给微博管理器处理；设置页成功返回后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to WeiboManager first, because the Weibo authorization result comes
        // back through here. Request code 1 matches the startActivityForResult calls in this
        // screen.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            AccountNumManager.getInstance().refresh();
        }
    }

    @Override
    public void onStatus(int status) {
        // Judged by the toasts: 1 is success, 2 is failure and 3 is cancel. On success with no
        // selected row, a new Weibo account is bound with a return value. With a selected row, the
        // authorized user id must equal the row's uid, or a mismatch alert is shown instead of the
        // rebind request.
        switch (status) {
            case 1:
                if (selectedAccount == null) {
                    requestWeiboInfo();
                } else {
                    if (!WeiboManager.getInstance().getUserId().equals(selectedAccount.uid)) {
                        showMismatchAlert();
                    } else {
                        requestWeiboStatus();
                    }
                }
                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    @Override
    public void onResult(String status) {
        // WeChat authorization result: "1" sends the bind request, and "2" and "3" only show a
        // toast.
        switch (status) {
            case "1":
                CalloutManager.getInstance().showHtmlToast("授权成功");
                //绑定媒体
                requestBindMedia();
                Log.d("MyAccountNumActivity", "my media 授权成功");
                break;
            case "2":
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case "3":
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    private void showMismatchAlert() {
        // The alert is laid over the screen with addContentView rather than shown as a dialog.
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在ExampleApp进行授权", "我知道了");
        addContentView(alert, alert.getLayoutParams());
    }

    private void requestWeiboInfo() {
        // Each of these three methods only queues a request; the reply arrives in onResponse under
        // the request's key.
        RequestPackage req = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(req);
    }

    private void requestWeiboStatus() {
        RequestPackage req = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(req);
    }

    private void requestBindMedia() {
        RequestPackage req = BindWeixinRequest.create("");
        HttpManager.getInstance().addRequest(req);
    }


    @Override
    public void onResponse(String key, String response) {
        // Routes each reply by request key to its handler; any other key is ignored.
        switch (key) {
            case "rebind weibo req":
                handleRebindResult(response);
                break;
            case "bind weibo req":
                handleWeiboBind(response);
                break;
            case "bind wexin req":
                handleWechatBind(response);
                break;
            case "bind weibo with return value req":
                handleBindWeiboResult(response);
                break;
        }
    }


    // 微信绑定的结果
    private void handleWechatBind(String response) {
        // handleError returning true means the reply was an error and is left to RespErrorManager.
        // On success the moments settings screen opens with the returned mediaid under request
        // code 1, and the list is refreshed; a parse failure is only printed.
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            if (root.getString("status").equals("success")) {
                CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");

                PyqFormManager.getInstance().reset();
                Intent intent = new Intent(this, SetPyqActivity.class);
                intent.putExtra("id", root.getString("mediaid"));
                intent.putExtra("last_screen", "12");
                startActivityForResult(intent, 1);

                AccountNumManager.getInstance().refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 微博绑定的结果
    private void handleWeiboBind(String response) {
        // Reads uid and mediaid from the reply's data object for the weibo settings screen. The
        // success toast is shown before the status check, and a parse failure is dropped silently.
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");
            if (root.getString("status").equals("success")) {
                PriceCache.getInstance().reset();
                Intent intent = new Intent(this, SetWeiboActivity.class);
                intent.putExtra("platid", root.getJSONObject("data").getString("uid"));
                intent.putExtra("mediaid", root.getJSONObject("data").getString("mediaid"));
                intent.putExtra("last_screen", "12");
                startActivityForResult(intent, 1);

                AccountNumManager.getInstance().refresh();
            }
        } catch (Exception e) {
        }
    }

    // 带返回值的微博绑定结果，弹出绑定成功提示
    private void handleBindWeiboResult(String response) {
        // On success the list is refreshed and uid, mediaid and mediastatus are stored for
        // openBoundMedia, then an alert is shown. Both its close button and its main button call
        // openBoundMedia. For example, mediastatus 0 gives the low-follower message, and 1 gives
        // the success message followed by the weibo settings screen.
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            if (root.getString("status").equals("success")) {
                AccountNumManager.getInstance().refresh();
                bindUid = root.getJSONObject("data").getString("uid");
                bindMediaId = root.getJSONObject("data").getString("mediaid");
                mediaStatus = root.getJSONObject("data").getInt("mediastatus");
                CustomAlertWithClose alert = (CustomAlertWithClose) AlertFactory.getInstance()
                        .createAlert(this, "one button with close button sytle");
                alert.setTexts("绑定成功", getBindMessage(mediaStatus), getBindButtonLabel(mediaStatus));
                addContentView(alert, alert.getLayoutParams());

                alert.getBtnClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBoundMedia();
                    }
                });
                alert.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBoundMedia();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRebindResult(String response) {
        // Only a "success" status refreshes the list; anything else, including a parse failure,
        // does nothing further.
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            if (root.getString("status").equals("success")) {
                AccountNumManager.getInstance().refresh();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts on the stored mediaStatus, so it depends on handleBindWeiboResult having run first.
     */
    private void openBoundMedia() {
        // 0 opens the link page and keeps this screen; 1 opens the weibo settings screen and
        // finishes this one; other values do nothing.
        switch (mediaStatus) {
            case 0:
                MainActivity.openLinkPage(this, "12");
                break;
            case 1:
                PriceCache.getInstance().reset();
                Intent intent = new Intent(this, SetWeiboActivity.class);
                intent.putExtra("platid", bindUid);
                intent.putExtra("mediaid", bindMediaId);
                intent.putExtra("last_screen", "20");
                startActivity(intent);

                AccountNumManager.getInstance().refresh();
                finish();
                break;
        }
    }

    /**
     * Values 0 and 1 give the same label; any other value gives an empty string.
     */
    private String getBindButtonLabel(int mediaStatus) {
        String temp = "";
        switch (mediaStatus) {
            case 0:
                temp = "我知道了";
                break;
            case 1:
                temp = "我知道了";
                break;
        }
        return temp;
    }

    /**
     * Any value other than 0 or 1 gives an empty message.
     */
    private String getBindMessage(int mediaStatus) {
        String temp = "";
        switch (mediaStatus) {
            case 0:
                temp = "您的账号粉丝量过少，暂时无法开通广告发布服务";
                break;
            case 1:
                temp = "授权成功！";
                break;
        }
        return temp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the link page and finishes. The method returns false for every key,
        // the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.openLinkPage(MyAccountNumActivity.this, "16");
            finish();
        }
        return false;
    }
}
