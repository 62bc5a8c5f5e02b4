/*
 * Shows a Weibo media account's profile and lets the user edit and submit its post and repost
 * prices, alongside a panel for the account's headline ("头条") status and a dedicated ("专属") price
 * view. onCreate wires the views and two tab bars, resets the shared data managers, registers for
 * the tags in requestTags and fires three requests. HttpManager delivers replies to onResponse,
 * which routes each tag to a handler that fills WeiboDataManager or ToutiaoDataManager and
 * redraws. The price inputs mirror their text into the PriceCache singleton, and submit compares
 * those cached values with the loaded prices before sending.
 */
package com.evlato.liuda.ui.screen.media;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.control.app1.medias.data.ToutiaoDataManager;
import com.evlato.liuda.control.app1.medias.data.WeiboDataManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.model.WeiboDetailData;
import com.evlato.liuda.model.media.ToutiaoDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.cpcm.CpmAccountSwitch;
import com.evlato.liuda.netWork.request.gzh.SetToutiaoRequest;
import com.evlato.liuda.netWork.request.gzh.SetWeiboRequest;
import com.evlato.liuda.netWork.request.gzh.ToutiaoRequest;
import com.evlato.liuda.netWork.request.gzh.WeiboInfoRequest;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.layouts.PlatInfoLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.NumberUtils;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyWeiboActivity extends BaseActivity implements ResponseListener {

    /**
     * onResponse switches on these same strings, and the array is passed to both addListeners and
     * removeListeners, so a tag added here also needs a matching case there.
     */
    private static final String[] requestTags = {"get weibo request", "get toutiao request", "set toutiao request", "set weibo request", "cpm account switch req"};

    private PlatInfoLayout platInfoLayout;
    private LinearLayout weiboPriceLayout, weiboPriceSetLayout;
    private LinearLayout toutiaoLayout;
    private TextView postNumView, followView, fansView;
    private EditText postPriceInput, repostPriceInput;
    private TextView tipsTopView;
    private WqButton submitButton;
    private TabHost tabHost;
    /**
     * platId keys the Weibo info and set-price requests; mediaId keys the headline, headline-set
     * and dedicated-price switch requests.
     */
    private String platId, mediaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_weibo);

        // lastScreen decides where back navigation goes: "20005" returns a result to the caller,
        // and any other value opens MyMediaActivity.
        mediaId = getIntent().getStringExtra("mediaid");
        platId = getIntent().getStringExtra("platid");
        lastScreen = getIntent().getStringExtra("last_screen");

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.media_set_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> items = new ArrayList<View>();
        items.add(backButton);
        header.setLeftItems(items);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Stays hidden until handleGetWeiboResponse makes it visible, so the user does not see the
        // empty defaults from before the first reply.
        scrollView.setVisibility(View.INVISIBLE);
        platInfoLayout = (PlatInfoLayout) findViewById(R.id.platInfo);
        platInfoLayout.setVisibility(View.INVISIBLE);
        weiboPriceLayout = (LinearLayout) findViewById(R.id.weiboPrice);
        weiboPriceSetLayout = (LinearLayout) findViewById(R.id.weiboPriceSet);
        toutiaoLayout = (LinearLayout) findViewById(R.id.toutiao);
        // The Weibo price panel is the initial view, matching tab 0 on both tab bars.
        toutiaoLayout.setVisibility(View.GONE);

        postNumView = (TextView) findViewById(R.id.tvPostNum);
        followView = (TextView) findViewById(R.id.tvGuanzhu);
        fansView = (TextView) findViewById(R.id.tvFensi);
        postPriceInput = (EditText) findViewById(R.id.inputPostPrice);
        repostPriceInput = (EditText) findViewById(R.id.inputRePrice);

        // 悦读价，给出设置的提示
        ydjPriceLayout = (LinearLayout) findViewById(R.id.ydjPrice);
        // Both dedicated-price panels start in a fixed state; after that only showYuedujiaTab,
        // through updateCpmView, and the other tab switches change them.
        ydjPriceLayout.setVisibility(View.GONE);

        ydjHelpLayout = (LinearLayout) findViewById(R.id.ydjHelp);
        ydjHelpLayout.setVisibility(View.VISIBLE);

        cpmHelpWebView = (WebView) findViewById(R.id.webShow);
        // Loads a bundled HTML explanation now but keeps it hidden; updateCpmView shows it only
        // when the dedicated-price switch is off.
        cpmHelpWebView.loadUrl("file:///android_asset/localHtml/zhuanshuNone.html");
        cpmHelpWebView.setVisibility(View.GONE);

        tipsTopView = (TextView) findViewById(R.id.tipsTop);
        tabHost = (TabHost) findViewById(R.id.tabbar);
        // TabHost.setup() has to run before addTab when the host is not inside a TabActivity,
        // otherwise adding tabs fails.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("微博价格").setIndicator("微博价格").setContent(R.id.view1));
        tabHost.addTab(tabHost.newTabSpec("头条价格").setIndicator("头条价格").setContent(R.id.view2));
        tabHost.setCurrentTab(0);
        // styleTabs reads tabIcons by tab index, so the host's two tabs use the first two icons of
        // that array.
        styleTabs(tabHost);
        // The tab tag strings are compared here to pick the panel, so they must stay identical to
        // the tags given to newTabSpec above.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                styleTabs(tabHost);
                Log.d("ModifyWeiboActivity", "tab click : " + s);
                if (s.equals("微博价格")) {

                    showWeiboTab();
                } else if (s.equals("头条价格")) {

                    showToutiaoTab();
                }
            }
        });


        // 编辑框变化监听
        postPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the field into PriceCache price A. An empty field stores 0, and text
                // that fails to parse, such as "12a", is only logged, so the cache keeps its last
                // good value (for example 12).
                if (postPriceInput.getText().length() > 0) {
                    try {
                        String v = postPriceInput.getText().toString();
                        PriceCache.getInstance().setPriceA(Double.parseDouble(v));
                        Log.d("ModifyWeiboActivity", "原发价格改变");
                    } catch (Exception e) {
                        Log.d("ModifyWeiboActivity", "价格非法字符");
                    }
                } else {
                    PriceCache.getInstance().setPriceA(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        repostPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same mirroring for the repost price into PriceCache price B, with the same empty
                // and unparsable rules.
                if (repostPriceInput.getText().length() > 0) {
                    try {
                        String v = repostPriceInput.getText().toString();
                        PriceCache.getInstance().setPriceB(Double.parseDouble(v));
                        Log.d("ModifyWeiboActivity", "转发价格改变");
                    } catch (Exception e) {
                        Log.d("ModifyWeiboActivity", "转发价格非法字符");
                    }
                } else {
                    PriceCache.getInstance().setPriceB(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = (WqButton) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 检查如果有修改再提交,返回
                WeiboDetailData detailData = WeiboDataManager.getInstance().getData();
                // If neither cached price differs from the loaded prices, the screen simply closes
                // without a request.
                if (!isPriceChanged()) {
                    finish();
                } else {
                    // Status "0" is the pending-review state (see refreshStatusTips), and a
                    // changed price cannot be resubmitted while it lasts.
                    if (detailData.getCommon_status().equals("0")) {
                        CalloutManager.getInstance().showHtmlToast("账号信息正在审核中，无法再次提交");
                    } else {
                        // 有改变而且审核完了，提交
                        if (validatePrices()) {
                            Log.d("ModifyWeiboActivity", "价格不对");
                        } else {
                            // The over-recommended check only logs; submitPrices runs whether or
                            // not it is true.
                            if (isPriceOverRecommended()) {
                                Log.d("ModifyWeiboActivity", "价格超限，确定提交？");
                            }

                            submitPrices();
                            Log.d("ModifyWeiboActivity", "修改数据合法，准备提交");
                        }

                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same routing as onKeyDown: returning to a "20005" caller sets RESULT_OK with an
                // empty intent, otherwise MyMediaActivity is started before this screen finishes.
                if (lastScreen.equals("20005")) {
                    Intent data = new Intent();
                    ModifyWeiboActivity.this.setResult(RESULT_OK, data);
                    ModifyWeiboActivity.this.finish();
                } else {
                    Intent intent = new Intent(ModifyWeiboActivity.this, MyMediaActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        // init model
        WeiboDataManager.getInstance().reset();
        // Both managers are reset before the first refreshWeiboInfo, so the initial render and the
        // PriceCache seeding use reset data rather than leftovers from an earlier screen.
        ToutiaoDataManager.getInstance().reset();
        refreshWeiboInfo();

        // Two-tab bar shown while the dedicated-price switch is unknown; index 0 selects Weibo and
        // any other index selects the headline panel.
        customTabbar = (CustomTabbar) findViewById(R.id.customTabbar);
        customTabbar.setSelectedColor(this.getResources().getColor(R.color.wqRed));
        customTabbar.setUnselectColor(this.getResources().getColor(R.color.wqBlack));

        CustomTab weiboTab = new CustomTab(this);
        weiboTab.setIcon(R.drawable.weibo_icon);
        weiboTab.setTitle("微博价格");
        customTabbar.addTab(weiboTab);

        CustomTab toutiaoTab = new CustomTab(this);
        toutiaoTab.setIcon(R.drawable.toutiao_icon);
        toutiaoTab.setTitle("头条价格");
        customTabbar.addTab(toutiaoTab);

        customTabbar.setSelectId(0);

        customTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                Log.d("ModifyWeiboActivity", "custom tabbar selected id:" + customTabbar.getId());
                Log.d("ModifyWeiboActivity", "tab click : " + index);
                if (index == 0) {
                    showWeiboTab();
                } else {
                    showToutiaoTab();
                }
            }
        });


        // Three-tab bar that adds the dedicated-price tab; updateTabbarVisibility shows either
        // this bar or the two-tab bar, never both.
        yuedujiaTabbar = (CustomTabbar) findViewById(R.id.customTabbarYuedujia);
        yuedujiaTabbar.setSelectedColor(this.getResources().getColor(R.color.wqRed));
        yuedujiaTabbar.setUnselectColor(this.getResources().getColor(R.color.wqBlack));

        CustomTab weiboTab2 = new CustomTab(this);
        weiboTab2.setIcon(R.drawable.weibo_icon);
        weiboTab2.setTitle("微博价格");
        yuedujiaTabbar.addTab(weiboTab2);

        CustomTab toutiaoTab2 = new CustomTab(this);
        toutiaoTab2.setIcon(R.drawable.toutiao_icon);
        toutiaoTab2.setTitle("头条价格");
        yuedujiaTabbar.addTab(toutiaoTab2);

        CustomTab yuedujiaTab = new CustomTab(this);
        yuedujiaTab.setIcon(R.drawable.yuedujia_icon);
        yuedujiaTab.setTitle("专属价格");
        yuedujiaTabbar.addTab(yuedujiaTab);

        yuedujiaTabbar.setSelectId(0);

        yuedujiaTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                Log.d("ModifyWeiboActivity", "custom tabbar selected id:" + customTabbar.getId());
                Log.d("ModifyWeiboActivity", "tab click : " + index);
                if (index == 0) {
                    showWeiboTab();
                } else if (index == 1) {
                    showToutiaoTab();
                } else if (index == 2) {
                    showYuedujiaTab();
                }
            }
        });


        // 根据cpm开关状态，显示其中1个tabbar
        updateTabbarVisibility(false);

        // http request
        HttpManager.getInstance().addListeners(requestTags, this);
        requestWeiboDetail();
        requestToutiaoDetail();
        requestCpmStatus();
        LoadingManager.getInstance().show(this);
    }

    /**
     * true shows the three-tab bar and hides the two-tab one, false does the reverse.
     */
    private void updateTabbarVisibility(boolean show) {
        Log.d("ModifyWeiboActivity", "show cpm price:" + show);
        if (show) {
            customTabbar.setVisibility(View.GONE);
            yuedujiaTabbar.setVisibility(View.VISIBLE);

        } else {
            customTabbar.setVisibility(View.VISIBLE);
            yuedujiaTabbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key follows the same routing as the header back button and finishes the screen in
        // both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastScreen.equals("20005")) {
                Intent data = new Intent();
                this.setResult(RESULT_OK, data);

            } else {
                Intent intent = new Intent(ModifyWeiboActivity.this, MyMediaActivity.class);
                startActivity(intent);

            }
            finish();
        }
        // Returns false for every key, including back, so the event is reported as not handled.
        return false;
    }

    /**
     * Hides the Weibo and headline panels and leaves the dedicated-price panels to updateCpmView,
     * which chooses them from cpmSwitchOn.
     */
    private void showYuedujiaTab() {
        weiboPriceLayout.setVisibility(View.GONE);
        toutiaoLayout.setVisibility(View.GONE);
        updateCpmView();
    }

    private void showToutiaoTab() {
        weiboPriceLayout.setVisibility(View.GONE);
        toutiaoLayout.setVisibility(View.VISIBLE);
        ydjPriceLayout.setVisibility(View.GONE);
        ydjHelpLayout.setVisibility(View.GONE);
        // Recomputes the headline views from ToutiaoDataManager each time the tab is opened, so
        // they reflect the latest reply.
        refreshToutiaoStatus();
    }

    private void showWeiboTab() {
        weiboPriceLayout.setVisibility(View.VISIBLE);
        toutiaoLayout.setVisibility(View.GONE);
        ydjPriceLayout.setVisibility(View.GONE);
        ydjHelpLayout.setVisibility(View.GONE);
    }

    /**
     * Resets the headline views to a default first (tip visible, open button hidden but enabled,
     * price hidden), then the status switch turns on the parts each status needs. A status that
     * matches no case keeps that default and whatever text the tip already had.
     */
    private void refreshToutiaoStatus() {
        Log.d("ModifyWeiboActivity", "头条状态：" + ToutiaoDataManager.getInstance().getData().status);
        TextView tipsTopTotiao = (TextView) findViewById(R.id.tipsTopTotiao);
        tipsTopTotiao.setVisibility(View.VISIBLE);
        WqButton btnToutiao = (WqButton) findViewById(R.id.btnToutiao);
        btnToutiao.setVisibility(View.GONE);
        setToutiaoButtonEnabled(true);
        LinearLayout toutiaoPriceLayout = (LinearLayout) findViewById(R.id.toutiaoPrice);
        toutiaoPriceLayout.setVisibility(View.GONE);
        TextView tvToutiaoPrice = (TextView) findViewById(R.id.tvToutiaoPrice);
        // The price text is filled before the switch, so it is correct whenever a case makes the
        // price layout visible.
        tvToutiaoPrice.setText(MoneyFormat.formatYuan(ToutiaoDataManager.getInstance().getData().price));

        // 根据头条数据状态，更新界面显示
        switch (ToutiaoDataManager.getInstance().getData().status) {

            // 未开通或无法开通
            case "":
                // 原始价格控制是否显示“设置头条价格”，和显示的内容
                if (ToutiaoDataManager.getInstance().getData().price == 0) {
                    tipsTopTotiao.setText("微博价格审核通过后即可申请开通博文头条");
                } else {
                    tipsTopTotiao.setText("您微博账号的影响力较弱，暂时不能开通博文头条接单功能");
                }
                break;

            // 未开通或无法开通
            case "0":
                tipsTopTotiao.setVisibility(View.GONE);
                btnToutiao.setVisibility(View.VISIBLE);
                toutiaoPriceLayout.setVisibility(View.VISIBLE);

                // Opening is offered only when oneself_price is at least 100 and price is
                // positive. For example, oneself_price 80 with price 50 shows the weak-influence
                // tip and hides the price and the button.
                if (!(ToutiaoDataManager.getInstance().getData().oneself_price >= 100 && ToutiaoDataManager.getInstance().getData().price > 0)) {
                    tipsTopTotiao.setVisibility(View.VISIBLE);
                    tipsTopTotiao.setText("您微博账号的影响力较弱，暂时不能开通博文头条接单功能");
                    toutiaoPriceLayout.setVisibility(View.GONE);
                    btnToutiao.setVisibility(View.GONE);
                } else {
                    toutiaoPriceLayout.setVisibility(View.VISIBLE);
                    btnToutiao.setVisibility(View.VISIBLE);
                }
                break;

            // 审核未通过
            case "2":
                // Rejected: the tip shows the server's reason, and the price and retry button
                // appear only under the same ≥100 and >0 rule as status "0".
                tipsTopTotiao.setText("审核未通过," + ToutiaoDataManager.getInstance().getData().reason);
                if (ToutiaoDataManager.getInstance().getData().oneself_price >= 100 && ToutiaoDataManager.getInstance().getData().price > 0) {
                    toutiaoPriceLayout.setVisibility(View.VISIBLE);
                    btnToutiao.setVisibility(View.VISIBLE);
                }
                break;

            // 审核通过
            case "1":
                // Opened: only the tip and the price are shown; the open button stays hidden from
                // the reset above.
                tipsTopTotiao.setText("博文头条功能已开通");
                toutiaoPriceLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void styleTabs(TabHost tabHost) {
        // Tints the selected tab's background by multiplying it with a fixed colour. Filters
        // applied to earlier tabs are not cleared here.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).getBackground().setColorFilter(0xFFFF3E59, PorterDuff.Mode.MULTIPLY);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            Log.d("ModifyWeiboActivity", "tab is :" + tabHost.getTabWidget().getChildAt(i).toString());
            TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            ImageView icon = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
            // Icons come from tabIcons by position at half scale. The selected tab gets the wqRed
            // title and a selected icon, and the others get wqBlack.
            icon.setImageResource(tabIcons[i]);
            icon.setScaleX(0.5f);
            icon.setScaleY(0.5f);
            if (tabHost.getCurrentTab() == i) {
                title.setTextColor(this.getResources().getColor(R.color.wqRed));
                icon.setVisibility(View.VISIBLE);
                icon.setSelected(true);
            } else {
                title.setTextColor(this.getResources().getColor(R.color.wqBlack));
                icon.setVisibility(View.VISIBLE);
                icon.setSelected(false);
            }
        }
    }

    /**
     * True if either cached price is above its recommended maximum, for example post price 500
     * against a max of 300.
     */
    private boolean isPriceOverRecommended() {
        if (((PriceCache.getInstance().getPriceA() > WeiboDataManager.getInstance().getData().getPostprice_recommend_max())
                || (PriceCache.getInstance().getPriceB() > WeiboDataManager.getInstance().getData().getForwardprice_recommend_max()))) {
            return true;
        }
        return false;
    }

    /**
     * Uses exact double comparison between PriceCache and the loaded prices. Loaded 100 and typed
     * "100" both give 100.0, so the result is unchanged.
     */
    private boolean isPriceChanged() {
        Log.d("ModifyWeiboActivity", "价格改变判断：" + PriceCache.getInstance().getPriceA() + "/" + WeiboDataManager.getInstance().getData().getPostPrice() + "/" + PriceCache.getInstance().getPriceB() + "/" + WeiboDataManager.getInstance().getData().getRepostPrice());
        if ((PriceCache.getInstance().getPriceA() != WeiboDataManager.getInstance().getData().getPostPrice())
                || (PriceCache.getInstance().getPriceB() != WeiboDataManager.getInstance().getData().getRepostPrice())) {
            return true;
        }
        return false;
    }

    /**
     * The second argument is "1" when common_status is empty and "2" otherwise. The reply arrives
     * in handleSetWeiboResponse, and the loading indicator shown here is hidden once the follow-up
     * detail reply is handled.
     */
    private void submitPrices() {
        LoadingManager.getInstance().show(this);
        RequestPackage p = SetWeiboRequest.buildSetWeibo(
                platId,
                WeiboDataManager.getInstance().getData().getCommon_status().equals("") ? "1" : "2",
                PriceCache.getInstance().getPriceA(),
                PriceCache.getInstance().getPriceB()
        );
        HttpManager.getInstance().addRequest(p);
    }

    /**
     * Returns true when a check failed, after showing a toast. Checks run in order: both fields
     * non-empty; a changed post price must be an integer; a changed repost price must be an
     * integer; both prices at least 1; post price not below repost price.
     */
    private boolean validatePrices() {
        boolean result = true;

        if (!((postPriceInput.getText().length() == 0) || (repostPriceInput.getText().length() == 0))) {
            //价格是否输入的是浮点数
            if ((PriceCache.getInstance().getPriceA() != WeiboDataManager.getInstance().getData().getPostPrice()) && !NumberUtils.isInteger(postPriceInput.getText().toString())) {
                CalloutManager.getInstance().showHtmlToast("价格必须为整数");

            } else if ((PriceCache.getInstance().getPriceB() != WeiboDataManager.getInstance().getData().getRepostPrice()) && !NumberUtils.isInteger(repostPriceInput.getText().toString())) {
                CalloutManager.getInstance().showHtmlToast("价格必须为整数");

            } else if ((PriceCache.getInstance().getPriceA() < 1) || (PriceCache.getInstance().getPriceB() < 1)) {
                CalloutManager.getInstance().showHtmlToast("价格不能小于1");

            } else if (PriceCache.getInstance().getPriceA() < PriceCache.getInstance().getPriceB()) {
                CalloutManager.getInstance().showHtmlToast("转发价格不得大于原发价格");

            } else {
                result = false;
            }
        } else {
            CalloutManager.getInstance().showHtmlToast("价格不能为空");
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses analytics and push sessions together with the activity; onResume resumes them in
        // the same way.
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

        // Unregisters with the same tag array used in onCreate, so replies stop being routed to
        // this instance after it is destroyed.
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    private void requestWeiboDetail() {
        RequestPackage p = WeiboInfoRequest.buildWeiboInfo(platId);
        HttpManager.getInstance().addRequest(p);
    }

    private void requestToutiaoDetail() {
        RequestPackage p = ToutiaoRequest.buildToutiao(mediaId);
        HttpManager.getInstance().addRequest(p);

    }

    private void requestCpmStatus() {
        RequestPackage p = CpmAccountSwitch.create(mediaId);
        HttpManager.getInstance().addRequest(p);
    }

    @Override
    public void onResponse(String tag, String data) {
        // Any tag not listed here is ignored.
        switch (tag) {
            case "get weibo request":
                handleGetWeiboResponse(data);
                break;
            case "get toutiao request":
                handleGetToutiaoResponse(data);
                break;
            case "set toutiao request":
                handleSetToutiaoResponse(data);
                break;
            case "set weibo request":
                handleSetWeiboResponse(data);
                break;
            case "cpm account switch req":
                handleCpmSwitchResponse(data);
                break;
        }
    }

    private void handleCpmSwitchResponse(String data) {
        // Parses the reply only when RespErrorManager.handleError returns false.
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject cpmDataObj = new JSONObject(data);

                // An ishide of 0 turns the switch on and fills the dedicated prices from
                // data.postprice and data.forwardprice. The three-tab bar is shown for every
                // ishide value, but a missing ishide throws first and leaves the two-tab bar in
                // place.
                int ishide = cpmDataObj.getInt("ishide");
                cpmSwitchOn = ishide == 0 ? true : false;
                updateTabbarVisibility(true);

                if (ishide == 0) {
                    TextView cpmYuanfaPriceText = (TextView) findViewById(R.id.tvYdjYuanfaPrice);
                    cpmYuanfaPriceText.setText(MoneyFormat.prefixYuan(cpmDataObj.getJSONObject("data").getString("postprice")));

                    TextView cpmZhuanfaPriceText = (TextView) findViewById(R.id.tvYdjZhuanfaPrice);
                    cpmZhuanfaPriceText.setText(MoneyFormat.prefixYuan(cpmDataObj.getJSONObject("data").getString("forwardprice")));
                }

            } catch (Exception e) {

            }
        }
    }

    private void updateCpmView() {
        Log.d("ModifyWeiboActivity", "show cpm : " + cpmSwitchOn);
        // With the switch on, the price panel is shown. With it off, the help layout and the
        // bundled HTML page are shown instead.
        if (cpmSwitchOn) {
            ydjHelpLayout.setVisibility(View.GONE);
            ydjPriceLayout.setVisibility(View.VISIBLE);
            cpmHelpWebView.setVisibility(View.GONE);
        } else {
            ydjHelpLayout.setVisibility(View.VISIBLE);
            ydjPriceLayout.setVisibility(View.GONE);
            cpmHelpWebView.setVisibility(View.VISIBLE);
        }
    }

    private void handleSetWeiboResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                // Success is signalled by the "data" field equal to "success". The detail is then
                // fetched again so the status tips and prices reflect the submission.
                String retCode = jsonObj.getString("data");

                if (retCode.equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("账号审核已提交");
                    requestWeiboDetail();
                    // Shown again here because the handler for the re-fetched detail hides it.
                    LoadingManager.getInstance().show(this);
                }

            } catch (Exception e) {
            }
        }
    }

    private void handleSetToutiaoResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                String status = jsonObj.getString("status");

                // On success the headline data is fetched again. The open button disabled in
                // onClickOpenToutiao is re-enabled when refreshToutiaoStatus next runs.
                if (status.equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("博文头条功能已开通");
                    requestToutiaoDetail();

                }
            } catch (Exception e) {

            }
        }
    }

    public void showToutiaoSetSuccessDialog() {
        Log.d("ModifyWeiboActivity", "show toutiao set success dialog....");
        // The alert is created by style key and added over the current content with addContentView
        // rather than in a separate window.
        CustomAlert alert = (CustomAlert) (AlertFactory.getInstance().createAlert(this, "one button sytle"));
        alert.setTexts("博文头条订单收入为微博订单发布成功后，任务创建者将该微博置为博文头条时的订单收入。", "我知道了");
        this.addContentView(alert, alert.getLayoutParams());
    }

    private void handleGetToutiaoResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                String retCode = jsonObj.getString("status");
                ToutiaoDetailData detailData = ToutiaoDataManager.getInstance().getData();

                // Fields are copied only when the status is "success". getJSONObject throws when
                // "data" is absent, so the outer catch skips the update and the redraw.
                if (retCode.equals("success")) {
                    // 没有data时抛出异常，不再处理
                    jsonObj.getJSONObject("data");
                    // With no data object in the manager, it is reset instead of filled.
                    if (detailData == null) {
                        ToutiaoDataManager.getInstance().reset();
                        Log.d("ModifyWeiboActivity", "未开通或无法开通");

                    } else {
                        // Each field is read in its own try block, so a missing or mistyped field
                        // keeps its previous value while the other fields still update.
                        try {
                            detailData.status = jsonObj.getJSONObject("data").getString("status");
                        } catch (Exception e) {
                            Log.d("ModifyWeiboActivity", "无法获取头条信息status");
                        }
                        try {
                            detailData.price = jsonObj.getJSONObject("data").getDouble("price");
                        } catch (Exception e) {
                            Log.d("ModifyWeiboActivity", "无法获取头条信息price");
                        }
                        try {
                            detailData.reason = jsonObj.getJSONObject("data").getString("reason");
                        } catch (Exception e) {
                            Log.d("ModifyWeiboActivity", "无法获取头条信息reason");
                        }
                        try {
                            detailData.oneself_price = jsonObj.getJSONObject("data").getDouble("oneself_price");
                        } catch (Exception e) {
                            Log.d("ModifyWeiboActivity", "无法获取头条信息oneself_price");
                        }
                    }

                    // Redraws only if the headline panel is on screen.
                    refreshToutiaoTab();
                }
            } catch (Exception e) {

            }
        }
    }

    private void handleGetWeiboResponse(String data) {
        // 显示错误信息
        JSONObject jsonObj = null;
        // First pass only reports errors. getString throws on a missing key, so the usual case
        // with no "error" or "err" key ends in the logging catches.
        try {
            jsonObj = new JSONObject(data);

            try {
                if (jsonObj.getString("error") != null) {
                    CalloutManager.getInstance().showHtmlToast(jsonObj.getString("error").toString());
                }
            } catch (Exception e) {
                Log.d("ModifyWeiboActivity", "no error!!!");
            }

            try {
                // The presence of "err" triggers a toast with the "msg" text.
                if (jsonObj.getString("err") != null) {
                    CalloutManager.getInstance().showHtmlToast(jsonObj.getString("msg").toString());
                }
            } catch (Exception e) {
                Log.d("ModifyWeiboActivity", "no err!!!");
            }

        } catch (JSONException e) {
        }


        //显示内容
        try {
            // Shows the content and hides the loading indicator on every reply. If the body did
            // not parse, jsonObj stays null, each field read below throws and is caught, and the
            // screen renders the reset defaults.
            scrollView.setVisibility(View.VISIBLE);
            LoadingManager.getInstance().hide();
            // Resets before filling, so a field missing from this reply returns to its default
            // instead of keeping an older value.
            WeiboDataManager.getInstance().reset();
            WeiboDetailData detailData = WeiboDataManager.getInstance().getData();

            try {
                detailData.setCommon_status(jsonObj.getString("common_status"));
            } catch (Exception e) {
            }

            try {
                detailData.setNick(jsonObj.getString("nick"));
            } catch (Exception e) {
            }

            try {
                // Prices arrive as strings and are parsed into doubles, for example "120" becomes
                // 120.0.
                detailData.setPostPrice(Double.parseDouble(jsonObj.getString("postprice")));
            } catch (Exception e) {
                Log.d("ModifyWeiboActivity", "post price not a integer");
            }

            try {
                detailData.setRepostPrice(Double.parseDouble(jsonObj.getString("forwardprice")));
            } catch (Exception e) {
                Log.d("ModifyWeiboActivity", "forward price not a integer");
            }

            try {
                detailData.setAvatar(jsonObj.getString("avatar"));
            } catch (Exception e) {
            }

            try {
                detailData.setDescription(jsonObj.getJSONObject("userinfo").getString("description"));
            } catch (Exception e) {
            }

            try {
                detailData.setStatuses_count(jsonObj.getJSONObject("userinfo").getInt("statuses_count"));
            } catch (Exception e) {
            }

            try {
                detailData.setFollowers_count(jsonObj.getJSONObject("userinfo").getInt("followers_count"));
            } catch (Exception e) {
            }

            try {
                detailData.setFriends_count(jsonObj.getJSONObject("userinfo").getInt("friends_count"));
            } catch (Exception e) {
            }

            try {
                // The recommended maxima read here are the limits isPriceOverRecommended compares
                // against.
                detailData.setPostprice_recommend_max(jsonObj.getJSONObject("postprice_recommend").getInt("max"));
            } catch (Exception e) {
            }

            try {
                detailData.setPostprice_recommend_min(jsonObj.getJSONObject("postprice_recommend").getInt("min"));
            } catch (Exception e) {
            }

            try {
                detailData.setForwardprice_recommend_max(jsonObj.getJSONObject("forwardprice_recommend").getInt("max"));
            } catch (Exception e) {
            }

            try {
                detailData.setForwardprice_recommend_min(jsonObj.getJSONObject("forwardprice_recommend").getInt("min"));
            } catch (Exception e) {
            }

            try {
                detailData.setReason(jsonObj.getString("reason"));
            } catch (Exception e) {
            }

            refreshWeiboInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshWeiboInfo() {
        // Renders the profile, counts and prices from WeiboDataManager, then seeds PriceCache and
        // chooses whether the price editor is shown.
        WeiboDetailData detailData = WeiboDataManager.getInstance().getData();
        //基本信息
        platInfoLayout.setVisibility(View.VISIBLE);
        platInfoLayout.setNick(detailData.getNick());
        platInfoLayout.setDesc(StringTools.wrapColor("简介：" + detailData.getDescription(), "#7c7c7c"));
        platInfoLayout.loadImage(detailData.getAvatar(), R.drawable.weibo, R.drawable.weibo);
        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.getImageLoading().setVisibility(View.INVISIBLE);

        postNumView.setText("" + detailData.getStatuses_count());
        followView.setText("" + detailData.getFriends_count());
        fansView.setText("" + detailData.getFollowers_count());

        // 原始价格控制是否显示“设置微博价格”，和显示的内容
        if (detailData.getPostPrice() != 0) {
            postPriceInput.setText(MoneyFormat.formatDecimal(detailData.getPostPrice()));
        }
        if (detailData.getRepostPrice() != 0) {
            repostPriceInput.setText(MoneyFormat.formatDecimal(detailData.getRepostPrice()));
        }

        // PriceCache is overwritten with the loaded prices only when isEnabled() returns false.
        if (!PriceCache.getInstance().isEnabled()) {
            PriceCache.getInstance().setPriceA(detailData.getPostPrice());
            PriceCache.getInstance().setPriceB(detailData.getRepostPrice());
        }
        // While review is pending (status "0") the price editing section is hidden.
        if (WeiboDataManager.getInstance().getData().getCommon_status().equals("0")) {
            weiboPriceSetLayout.setVisibility(View.GONE);
        } else {
            weiboPriceSetLayout.setVisibility(View.VISIBLE);
        }

        // 头部状态提示
        refreshStatusTips();
    }

    private void refreshStatusTips() {
        // 0:待审核 1:审核通过 2:审核未通过
        WeiboDetailData detailData = WeiboDataManager.getInstance().getData();
        // UiDataHelper builds the audit tip from common_status and the rejection reason.
        tipsTopView.setText(UiDataHelper.getInfoAuditText(detailData.getCommon_status(), 0, detailData.getReason()));
    }


    //------------------ tabbar ----------------
    private int[] tabIcons = {R.drawable.weibo_icon, R.drawable.toutiao_icon, R.drawable.yuedujia};
    /**
     * customTabbar holds the Weibo and headline tabs; yuedujiaTabbar adds the dedicated-price tab.
     */
    private CustomTabbar customTabbar, yuedujiaTabbar;

    //---------------------- cpm view -------------
    private LinearLayout ydjPriceLayout, ydjHelpLayout;
    private WebView cpmHelpWebView;

    //---------------------- 博文头条 -----------------
    public void onClickHelp(View v) {
        showToutiaoSetSuccessDialog();
    }

    public void onClickOpenToutiao(View v) {
        // The headline price is truncated to an int, for example 150.8 is sent as 150. The button
        // is disabled until refreshToutiaoStatus re-enables it, which prevents repeat taps while
        // the request is pending.
        RequestPackage p = SetToutiaoRequest.buildSetToutiao(mediaId, (int) ToutiaoDataManager.getInstance().getData().price);
        HttpManager.getInstance().addRequest(p);

        setToutiaoButtonEnabled(false);
    }

    private void setToutiaoButtonEnabled(boolean e) {
        WqButton btn = (WqButton) findViewById(R.id.btnToutiao);
        btn.setEnabled(e);

    }


    /**
     * Redraws only when the toutiao layout is the one on screen, whichever tab bar selected it.
     */
    private void refreshToutiaoTab() {
        // Without this check, a headline reply arriving while another tab is active would make the
        // headline panel visible over it.
        if (toutiaoLayout.getVisibility() == View.VISIBLE) {
            showToutiaoTab();
        }
    }

    public void onClickHelpWeibo(View view) {
        // Opens the bundled Weibo price help page, passing the screen title and the asset URL as
        // extras.
        Intent intent = new Intent(ModifyWeiboActivity.this, SimpleWebActivity.class);
        intent.putExtra("title", getResources().getString(R.string.media_set_title));
        intent.putExtra("url", "file:///android_asset/localHtml/weiboPriceHelp.html");
        startActivity(intent);
    }

    /**
     * Stays false until a dedicated-price switch reply with ishide 0; updateCpmView reads it.
     */
    private boolean cpmSwitchOn = false;

    private ScrollView scrollView;

    /**
     * Starts as an empty string and is replaced in onCreate by the "last_screen" extra.
     */
    private String lastScreen = "";
}
