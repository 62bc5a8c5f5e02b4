/*
 * Shows the signed-in user's bound media accounts in one pull-to-refresh list split across three
 * platforms, and lets the user add, re-authorize or edit them. Both the top TabHost and the custom
 * tabbar map a tab to a MediaManager plat type (0, 2 or 4), attach the matching adapter and ask
 * MediaManager to refresh. onStrings then redraws the list and, when it is empty, shows the local
 * HTML page for that plat type. Weibo and WeChat authorization outcomes arrive through onStatus
 * and onResult, which queue HTTP requests whose replies come back through onResponse, keyed by
 * request identifier. All four manager listeners are attached in onResume and detached in onPause,
 * so callbacks only reach this screen while it is in the foreground.
 */
package com.evlato.liuda.ui.screen.media;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringArgsListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.medias.MediaManager;
import com.evlato.liuda.control.app1.medias.adapter.MediaListAdapter;
import com.evlato.liuda.control.app1.medias.cache.GzhFormManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeiboReturnRequest;
import com.evlato.liuda.netWork.bind.BindWeixinRequest;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MyMediaActivity extends BaseActivity implements StringArgsListener, ResponseListener, StringListener, WeChatListener, WeiboManager.StatusListener {

    private static final String TAG = "MyMediaActivity";

    /**
     * The single list view shared by all three platforms; switching platform swaps only its
     * adapter.
     */
    private PullToRefreshListView refreshListView;
    /**
     * The adapter now attached to refreshListView; item clicks and onStrings both read it, so it
     * must always match the selected plat type.
     */
    private MediaListAdapter currentAdapter;
    /**
     * One adapter per platform, built once in onCreate over MediaManager's type 0, 2 and 4 lists,
     * so changing tabs only re-attaches an adapter.
     */
    private MediaListAdapter weiboAdapter;
    private MediaListAdapter gzhAdapter;
    private MediaListAdapter pyqAdapter;
    /**
     * Local HTML pages shown in place of an empty list: weiboWebView for type 0, guidWebView for
     * type 2 and pyqWebView for type 4, as chosen in updateEmptyViews.
     */
    private WebView weiboWebView;
    private WebView pyqWebView;
    private WebView guidWebView;
    /**
     * Indexed by TabHost tab position in updateTabStyles, so it needs at least one entry per tab
     * (three here).
     */
    private int[] tabIcons = {R.drawable.weibo_icon, R.drawable.weixin_icon, R.drawable.pengyouquan_icon};
    private ProgressBar progressBar;
    private AdvCustomTabbar menuBar;
    /**
     * Identifiers this screen registers with HttpManager in onResume and removes in onPause;
     * onResponse switches on the same strings, so the two must stay in step.
     */
    public static final String[] requestKeys = {"rebind weibo req", "bind wexin req", "bind weibo with return value req"};

    /**
     * Set when an expired Weibo row is tapped and cleared by JS code 1001. onStatus uses null to
     * mean a new bind and non-null to mean a rebind of this row.
     */
    private MediaData pendingMedia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Window features must be requested before setContentView, so the translucent status bar
        // is set up ahead of super.onCreate and the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_media);

        // Below KitKat the status bar is not translucent, so the placeholder view that pads for it
        // is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View statusBar = this.findViewById(R.id.status_bar);
            statusBar.setVisibility(View.GONE);
        }

        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle(R.string.media_list_title);
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        // Square "add" button sized from textSizeLarge in dp, with its background made fully
        // transparent; a tap opens link page "20".
        ImageButton rightButton = new ImageButton(this);
        rightButton.getBackground().setAlpha(0);
        rightButton.setLayoutParams(new ViewGroup.LayoutParams((int) SystemTools.dpToPx(UiDataHelper.textSizeLarge),
                (int) SystemTools.dpToPx(UiDataHelper.textSizeLarge)));
        rightButton.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_add));
        header.addRight(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MainActivity.openLinkPage(MyMediaActivity.this, "20");
            }
        });


        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        // Each page view starts GONE and gets the same JavaScript and bridge setup. Only
        // updateEmptyViews ever makes one of them visible.
        weiboWebView = (WebView) this.findViewById(R.id.empty);
        weiboWebView.setVisibility(View.GONE);
        setupWebView(weiboWebView);

        pyqWebView = (WebView) this.findViewById(R.id.empty1);
        pyqWebView.setVisibility(View.GONE);
        setupWebView(pyqWebView);

        guidWebView = (WebView) this.findViewById(R.id.empty2);
        guidWebView.setVisibility(View.GONE);
        setupWebView(guidWebView);

        // A WebView is always a View, so the else branch runs and the page loads through
        // VdsAgent.loadUrl; the same holds for the two loads below.
        if (!(weiboWebView instanceof View)) {
            weiboWebView.loadUrl("file:///android_asset/localHtml/weiboAuth.html");
        } else {
            VdsAgent.loadUrl(weiboWebView, "file:///android_asset/localHtml/weiboAuth.html");
        }

        if (!(pyqWebView instanceof View)) {
            pyqWebView.loadUrl("file:///android_asset/localHtml/pyqAuth.html");
        } else {
            VdsAgent.loadUrl(pyqWebView, "file:///android_asset/localHtml/pyqAuth.html");
        }
        if (!(guidWebView instanceof View)) {
            guidWebView.loadUrl("file:///android_asset/localHtml/guid.html");
        } else {
            VdsAgent.loadUrl(guidWebView, "file:///android_asset/localHtml/guid.html");
        }


        // The tab names given here are compared literally in onTabChanged, so renaming a tab means
        // changing both places.
        final TabHost tabHost = (TabHost) this.findViewById(R.id.tabOrder);

        tabHost.setup();

        tabHost.addTab(tabHost.newTabSpec("微博").setIndicator("微博")
                .setContent(R.id.view1));
        tabHost.addTab(tabHost.newTabSpec("微信公众号").setIndicator("微信公众号")
                .setContent(R.id.view2));
        tabHost.addTab(tabHost.newTabSpec("朋友圈").setIndicator("朋友圈")
                .setContent(R.id.view3));

        tabHost.setCurrentTab(0);

        updateTabStyles(tabHost);

        // On each switch the plat type and adapter are set before refresh, and the pages are
        // hidden first. This matters because updateEmptyViews reads getPlatType later and never
        // hides a page by itself.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabName) {
                updateTabStyles(tabHost);
                Log.d(TAG, "tab click : " + tabName);
                if (tabName.equals("微博")) {
                    MediaManager.getInstance().setPlatType(0);
                    setCurrentAdapter(weiboAdapter);
                } else if (tabName.equals("微信公众号")) {
                    MediaManager.getInstance().setPlatType(2);
                    setCurrentAdapter(gzhAdapter);
                } else if (tabName.equals("朋友圈")) {
                    MediaManager.getInstance().setPlatType(4);
                    setCurrentAdapter(pyqAdapter);

                }
                progressBar.setVisibility(View.VISIBLE);
                hideWebViews();
                MediaManager.getInstance().refresh();
            }
        });

        refreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);

        // Pull down reloads the current plat type from the start; pull up asks MediaManager for
        // more rows. Mode BOTH below enables both gestures.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MediaManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MediaManager.getInstance().loadMore();
            }


        });


        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);


        ListView list = refreshListView.getRefreshableView();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row is looked up by id cast to int rather than by position, and always in
                // the current adapter.
                MediaData d = getCurrentAdapter().getItem((int) id);
                Log.d(TAG, "id:  " + id + "position : " + position + " click item 's name : " + d.nick + "    plattype:" + d.plattype);

                Intent i = null;
                switch (d.plattype) {
                    case 0:

                        // expire is in seconds and is scaled to milliseconds for the server-time
                        // check; for example 1,600,000,000 becomes 1,600,000,000,000 ms. An
                        // expired Weibo row starts a new authorization instead of opening the
                        // editor, and pendingMedia marks that authorization as a rebind.
                        if (TimeTools.isBeforeServerTime(d.expire * 1000L)) {
                            pendingMedia = d;// 表示，接下来的授权，是基于一个待修改的微博
                            WeiboManager.getInstance().authorize();
                            return;
                        }
                        // Each editor's cached form is reset before it opens, so values from a
                        // previous edit do not carry over.
                        PriceCache.getInstance().reset();
                        i = new Intent(MyMediaActivity.this, ModifyWeiboActivity.class);
                        i.putExtra("platid", d.platid);
                        i.putExtra("mediaid", d.id);
                        i.putExtra("last_screen", "12");
                        break;
                    case 2:
                        GzhFormManager.getInstance().reset();
                        i = new Intent(MyMediaActivity.this, ModifyGzhActivity.class);
                        i.putExtra("id", d.id);
                        i.putExtra("last_screen", "12");
                        break;
                    case 4:
                        PyqFormManager.getInstance().reset();
                        i = new Intent(MyMediaActivity.this, ModifyPyqActivity.class);
                        i.putExtra("id", d.id);
                        i.putExtra("last_screen", "12");
                        break;
                }
                // Opens the editor when common_status is not "0", or when the row is Weibo
                // whatever its status. For example, a type 2 row with status "0" opens nothing.
                // Request code 1 is what onActivityResult checks to refresh on return.
                if (!d.common_status.equals("0") || (d.common_status.equals("0") && d.plattype == 0))// 审核中的微博支持修改
                    startActivityForResult(i, 1);
            }
        });

        weiboAdapter = new MediaListAdapter(this, R.layout.layout_image_nick_des, MediaManager.getInstance().getMediasType0());
        gzhAdapter = new MediaListAdapter(this, R.layout.layout_image_nick_des, MediaManager.getInstance().getMediasType2());
        pyqAdapter = new MediaListAdapter(this, R.layout.layout_image_nick_des, MediaManager.getInstance().getMediasType4());

        // Weibo is selected at start to match tab 0 and plat type 0. No refresh is issued here
        // because onResume always refreshes.
        setCurrentAdapter(weiboAdapter);// 刚开始

        progressBar.setVisibility(View.VISIBLE);
        MediaManager.getInstance().setPlatType(0);

        // A second tab strip over the same three platforms; its indices 0, 1 and 2 map to plat
        // types 0, 2 and 4, using the same sequence as the TabHost listener.
        CustomTabbar tabbar = (CustomTabbar) this.findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqBlack));

        CustomTab tab1 = new CustomTab(this);
        tab1.setIcon(R.drawable.weibo_icon);
        tab1.setTitle("微博");
        tabbar.addTab(tab1);

        CustomTab tab2 = new CustomTab(this);
        tab2.setIcon(R.drawable.weixin_icon);
        tab2.setTitle("微信公众号");
        tabbar.addTab(tab2);

        CustomTab tab3 = new CustomTab(this);
        tab3.setIcon(R.drawable.pengyouquan_icon);
        tab3.setTitle("朋友圈");
        tabbar.addTab(tab3);

        tabbar.setSelectId(0);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int idx) {
                Log.d(TAG, "custom tabbar selected id:" + tabbar.getId());
                if (idx == 0) {
                    MediaManager.getInstance().setPlatType(0);
                    setCurrentAdapter(weiboAdapter);
                } else if (idx == 1) {
                    MediaManager.getInstance().setPlatType(2);
                    setCurrentAdapter(gzhAdapter);
                } else if (idx == 2) {
                    MediaManager.getInstance().setPlatType(4);
                    setCurrentAdapter(pyqAdapter);

                }
                progressBar.setVisibility(View.VISIBLE);
                hideWebViews();
                MediaManager.getInstance().refresh();
            }
        });
        // Bottom navigation bar with item 2 selected. It is shared through NavigationInfoManager
        // until onDestroy clears it, and onResume selects item 2 again.
        menuBar = TabbarConfigurator.configureMainTabbar(this, (AdvCustomTabbar) this.findViewById(R.id.menuBar), 2);
        NavigationInfoManager.getInstance().setTabbar(menuBar);

        // Without a token the activity finishes, but only after the whole setup above has already
        // run.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken()))
            this.finish();
    }

    /**
     * Called before every refresh. updateEmptyViews only shows a page when the list is empty and
     * never hides one, so hiding here is what clears a stale page once rows arrive. INVISIBLE
     * keeps the views' layout space.
     */
    private void hideWebViews() {
        weiboWebView.setVisibility(View.INVISIBLE);
        pyqWebView.setVisibility(View.INVISIBLE);
        guidWebView.setVisibility(View.INVISIBLE);

    }

    /**
     * Returning false from shouldOverrideUrlLoading keeps link navigation inside the WebView. The
     * chrome client only logs load progress; as in onCreate, the instanceof check is always true,
     * so it is attached through VdsAgent.
     */
    private void setupWebView(WebView webView) {
        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 将java对象映射到js中 JSInterface对应js中的window.JSInterface对象
        webView.addJavascriptInterface(new JsBridge(MyMediaActivity.this), "JSInterface");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d(TAG, "web loading ...." + progress);
            }
        };
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, webChromeClient);
        }
    }


    /**
     * Detaches from every manager that onResume attached to, so responses that arrive while paused
     * are not delivered here. The zero transition turns off the exit animation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        overridePendingTransition(0, 0);

        // 移除监听
        MediaManager.getInstance().removeListener(this);
        WeiboManager.getInstance().removeListener((WeiboManager.StatusListener) this);
        WeChatManager.getInstance().removeListener(this);

        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    /**
     * Re-registers on every resume, including the first. Weibo is initialized with this activity
     * before its listener is added, and the list is reloaded after returning from any other
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        menuBar.setSelectId(2);

        WeiboManager.getInstance().init(this);// 初始化微博
        WeiboManager.getInstance().addListener((WeiboManager.StatusListener) this);
        WeChatManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(requestKeys, this);
        MediaManager.getInstance().addListener(this);

        hideWebViews();
        MediaManager.getInstance().refresh();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to WeiboManager first, whatever the request code. Only code 1
        // with RESULT_OK, sent by the editors, triggers a reload.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {

            hideWebViews();
            MediaManager.getInstance().refresh();
        }
    }

    /**
     * Must be called whenever the plat type changes, because onStrings notifies and counts
     * whichever adapter is stored here.
     */
    public void setCurrentAdapter(MediaListAdapter adapter) {
        this.currentAdapter = adapter;

        refreshListView.setAdapter(currentAdapter);

    }

    public MediaListAdapter getCurrentAdapter() {
        return this.currentAdapter;
    }


    /**
     * Tints the current tab's background with a multiply colour filter. Every tab gets
     * single-line, non-ellipsized text, its icon from tabIcons at half scale, and red or black
     * text depending on whether it is current.
     */
    private void updateTabStyles(TabHost tabHost) {
        //改变背景
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).getBackground().setColorFilter(0xffff3e59, PorterDuff.Mode.MULTIPLY); //wq红色

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            Log.d(TAG, "tab is :" + tabHost.getTabWidget().getChildAt(i).toString());
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
            tv.setSingleLine(true);
            tv.setEllipsize(null);

            iv.setImageResource(tabIcons[i]);
            iv.setScaleX(0.5f);
            iv.setScaleY(0.5f);

            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColor(R.color.wqRed));

                iv.setVisibility(View.VISIBLE);
                iv.setSelected(true);
            } else {
                tv.setTextColor(getResources().getColor(R.color.wqBlack));
                iv.setVisibility(View.VISIBLE);
                iv.setSelected(false);
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens link page "5" instead of going through the default back handling. Every key,
        // Back included, returns false without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MainActivity.openLinkPage(this, "5");
                return false;

            default:
                break;
        }
        //按了系统键之后不会有任何键
        return false;
    }

    /**
     * Detaches the bottom bar from NavigationInfoManager and removes weiboWebView's chrome client,
     * then drops references to the list, progress bar and adapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        NavigationInfoManager.getInstance().setTabbar(null);
        if (!(weiboWebView instanceof WebView)) {
            weiboWebView.setWebChromeClient(null);
        } else {
            VdsAgent.setWebChromeClient(weiboWebView, null);
        }
        refreshListView = null;
        progressBar = null;
        currentAdapter = null;

        Log.d(TAG, "OrderListActivity on destroy....");
    }

    /**
     * Called once list data has changed. It redraws the current adapter, stops the spinner and the
     * pull animation, and shows the empty page for the current plat type when the count is zero.
     */
    @Override
    public void onStrings(String... s) {
        currentAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
        refreshListView.onRefreshComplete();
        Log.d(TAG, "adapter count:   " + currentAdapter.getCount());
        updateEmptyViews(currentAdapter.getCount() <= 0);
    }

    /**
     * Outcome codes: "1" is success and queues sendRefreshRequest; "2" is failure; "3" is
     * cancellation. Any other value is ignored.
     */
    @Override
    public void onResult(String s) {
        switch (s) {
            case "1":
                CalloutManager.getInstance().showHtmlToast("授权成功");
                sendRefreshRequest();
                Log.d(TAG, "my media 授权成功");
                break;
            case "2":
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;

            case "3":
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            default:
                break;
        }

    }

    /**
     * Status 1 is success. With no pendingMedia a new Weibo bind is requested. When the authorized
     * user id equals pendingMedia.platid a rebind is requested; any other account gets the
     * mismatch alert. pendingMedia is not cleared here, so later authorizations still compare
     * against it until JS code 1001 runs.
     */
    @Override
    public void onStatus(int status) {
        switch (status) {
            case 1:
                if (pendingMedia == null) {
                    this.sendAuthRequest();
                    break;
                }
                if (WeiboManager.getInstance().getUserId().equals(pendingMedia.platid)) {
                    this.sendRebindRequest();
                    break;
                }
                //验证是否是同一个微博账号
                showAccountMismatchAlert();
                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            default:
                break;
        }
    }

    /**
     * The alert is added on top of the existing layout as an extra content view rather than shown
     * as a dialog.
     */
    private void showAccountMismatchAlert() {
        String type = "one button sytle";
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, type);
        alert.setTexts(
                "授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在WEIQ进行授权",
                "我知道了");

        this.addContentView(alert, alert.getLayoutParams());
    }

    /**
     * Queues the request with HttpManager; the reply comes back through onResponse under its
     * identifier, and only while this screen is resumed.
     */
    private void sendAuthRequest() {
        RequestPackage hp = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(hp);

    }

    private void sendRebindRequest() {
        RequestPackage hp = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(hp);

    }

    /**
     * Queues a BindWeixinRequest once onResult reports a successful authorization.
     */
    private void sendRefreshRequest() {
        RequestPackage hp = BindWeixinRequest.create("");
        HttpManager.getInstance().addRequest(hp);

    }

    /**
     * Dispatches HTTP replies by identifier; identifiers not listed here are ignored.
     */
    @Override
    public void onResponse(String identifier, String s) {
        switch (identifier) {
            case "rebind weibo req":
                this.onWeiboRebindResult(s);
                break;
            case "bind weibo req":
                this.onWeiboBindResult(s);
                break;
            case "bind wexin req":
                this.onWeixinBindResult(s);
                break;
            case "bind weibo with return value req":
                this.onWeiboBindWithValueResult(s);
                break;
            default:
                break;
        }
    }


    /**
     * Responses flagged by RespErrorManager stop here. On "success" it resets the friend-circle
     * form, opens its editor with the returned mediaid under request code 1, and reloads the list.
     * A missing field throws, and the exception is printed and swallowed.
     */
    private void onWeixinBindResult(String s) {

        if (RespErrorManager.hasError(s)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.getString("status");
            if (status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");
                PyqFormManager.getInstance().reset();
                Intent i2 = new Intent(MyMediaActivity.this, ModifyPyqActivity.class);
                i2.putExtra("id", jo.getString("mediaid"));
                i2.putExtra("last_screen", "12");
                startActivityForResult(i2, 1);

                hideWebViews();
                MediaManager.getInstance().refresh();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads uid and mediaid from the nested data object. The toast is shown before the status
     * check, and JSON errors are swallowed without logging.
     */
    private void onWeiboBindResult(String s) {
        if (RespErrorManager.hasError(s)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(s);
            CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");
            String status = jo.getString("status");
            if (status.equals("success")) {

                PriceCache.getInstance().reset();
                Intent i = new Intent(MyMediaActivity.this, ModifyWeiboActivity.class);
                i.putExtra("platid", jo.getJSONObject("data").getString("uid"));
                i.putExtra("mediaid", jo.getJSONObject("data").getString("mediaid"));
                i.putExtra("last_screen", "12");
                startActivityForResult(i, 1);

                hideWebViews();
                MediaManager.getInstance().refresh();
            }

        } catch (Exception e) {
        }

    }

    /**
     * On success the list is reloaded at once. The returned mediastatus picks the alert's message
     * and button text, and the button action below.
     */
    private void onWeiboBindWithValueResult(String s) {
        if (RespErrorManager.hasError(s)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.getString("status");
            if (status.equals("success")) {

                hideWebViews();
                MediaManager.getInstance().refresh();

                final String uid = jo.getJSONObject("data").getString("uid");
                final String mediaId = jo.getJSONObject("data").getString("mediaid");

                final int mediaStatus = jo.getJSONObject("data").getInt("mediastatus");
                String type = "one button with close button sytle";
                final CustomAlertWithClose alert = (CustomAlertWithClose) AlertFactory.getInstance().createAlert(this, type);
                alert.setTexts("绑定成功", getEmptyMessage(mediaStatus), getButtonText(mediaStatus));
                this.addContentView(alert, alert.getLayoutParams());
                alert.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // 0 only closes the alert. 1 opens the link page. 2 opens the weibo
                        // editor with the returned uid and mediaid.
                        switch (mediaStatus) {
                            case 0:

                                break;
                            case 1:
                                MainActivity.openLinkPage(MyMediaActivity.this, "13");
                                break;
                            case 2:
                                PriceCache.getInstance().reset();
                                // Started with startActivity rather than request code 1, so
                                // returning from this editor does not trigger the onActivityResult
                                // reload; onResume reloads instead.
                                Intent i = new Intent(MyMediaActivity.this, ModifyWeiboActivity.class);
                                i.putExtra("platid", uid);
                                i.putExtra("mediaid", mediaId);
                                i.putExtra("last_screen", "12");
                                startActivity(i);
                                break;
                        }
                        alert.close();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A successful rebind only reloads the list; any other status or parse error leaves the screen
     * as it is.
     */
    private void onWeiboRebindResult(String s) {
        if (RespErrorManager.hasError(s)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.getString("status");
            if (status.equals("success")) {

                hideWebViews();
                MediaManager.getInstance().refresh();
            }

        } catch (Exception e) {
        }

    }

    /**
     * With an empty list the page for the current plat type is shown and the other two are hidden;
     * a plat type other than 0, 2 or 4 leaves all three unchanged. A non-empty list changes
     * nothing, since hideWebViews already ran before the refresh.
     */
    private void updateEmptyViews(boolean isEmpty) {
        if (isEmpty) {
            switch (MediaManager.getInstance().getPlatType()) {
                case 0:
                    weiboWebView.setVisibility(View.VISIBLE);
                    pyqWebView.setVisibility(View.INVISIBLE);
                    guidWebView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    weiboWebView.setVisibility(View.INVISIBLE);
                    pyqWebView.setVisibility(View.INVISIBLE);
                    guidWebView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    weiboWebView.setVisibility(View.INVISIBLE);
                    pyqWebView.setVisibility(View.VISIBLE);
                    guidWebView.setVisibility(View.INVISIBLE);
                    break;

            }

        }
    }

    @Override
    public void onJsCall(String... strings) {
        Log.d(TAG, strings[0]);
        switch (strings[0]) {
            case "1001":
                // Clearing pendingMedia makes the next successful authorization a new bind rather
                // than a rebind.
                pendingMedia = null;
                WeiboManager.getInstance().authorize();
                break;
            case "1002":
                if (!WeChatManager.getInstance().isWeChatInstalled()) {
                    CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
                } else {
                    WeChatManager.getInstance().sendAuthRequest();
                }
                break;
            case "201":
                // Code "201" is passed unchanged as the link page code.
                MainActivity.openLinkPage(MyMediaActivity.this, strings[0]);
                break;
        }
    }

    /**
     * Button text for the bind-success alert, keyed like getEmptyMessage and the click handler. A
     * status other than 0, 1 or 2 gives empty text.
     */
    private String getButtonText(int mediaStatus) {
        String res = "";
        switch (mediaStatus) {
            case 1:
                res = "前往任务广场";
                break;
            case 2:
                res = "去设置价格";
                break;
            case 0:
                res = "我知道了";
                break;
        }
        return res;
    }

    /**
     * Alert body for each mediastatus. The status 2 text joins its two lines with a <br> tag; any
     * other status outside 0 to 2 gives empty text.
     */
    private String getEmptyMessage(int mediaStatus) {
        String res = "";
        switch (mediaStatus) {
            case 1:
                res = "您可以前往任务广场接单了";
                break;
            case 2:
                res = "1、您可以前往任务广场接单了<br>2、请设置自媒体价格以便获取单价更高的直派订单，增加您的收益";
                break;
            case 0:
                res = "很遗憾，您的自媒体粉丝少于100，暂时无法接任务广场订单，建议您提高微博粉丝数量后再来接单赚取收益";
                break;
        }
        return res;
    }
}
