/*
 * Shows and edits the settings of one account, identified by the "id" intent extra, and uses the
 * GzhInfoManager2 singleton as its data source. onCreate resets that manager, points it at the id,
 * builds the views and fires three loads. The manager reports back through onStrings, which
 * refreshes the screen. Price edits are written straight into the manager's data object, while the
 * local gzhInfo copy keeps the loaded values to compare against on submit. HttpManager replies for
 * the open and edit requests arrive in onResponse, and both listener registrations are held only
 * between onResume and onPause.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.manager.GzhInfoManager2;
import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.OpenGameRequest;
import com.evlato.liuda.netWork.request.gzh.EditGzhMediaRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.NewPlatInfoLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoGotoLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.PriceLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.subpage.GzhPriceHelpActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

import org.json.JSONObject;

public class GzhActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    /**
     * Action names registered with HttpManager in onResume and removed in onPause; onResponse
     * switches on these same strings, so the two must stay identical.
     */
    public static final String[] REQUEST_TYPES = {"game service open request","modify gzh info request"};
    /**
     * Account id from the intent; it stays empty until onCreate reads it. It is sent with the open
     * and edit requests, passed to the data screen, and compared with the id in the open response.
     */
    private String gzhId = "";

    private CustomTabbar tabbar;
    private RightTitleButton editButton;
    private NewPlatInfoLayout platInfo;
    private InfoGotoLayout infoUrlLayout, infoDataLayout;
    private TextView fansNumText, sexPercentText;
    private PriceLayout singlePrice, multiFirstPrice, multiSecondPrice, multiNotFirstPrice;
    private TextView firstPriceText, otherPriceText;
    private WebView webShow;
    private View gameServiceView, gzhServiceView, zhuanshuServiceView;
    private View zhuanshuOpenView, zhuanshuNoOpenView;
    private View gameOpenView, gameNoOpenView;
    private View statusShow;
    private TextView statusText;
    private View submitButton;
    private View openButton;
    private View infoButton;

    /**
     * Snapshot of the manager's data, refreshed in updateAll; the submit path diffs the manager's
     * edited data against it.
     */
    private GzhInfoData gzhInfo;

    // 是否是编辑模式
    private boolean editable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh);

        // The manager is a shared singleton, so it is cleared and given this id before loadData
        // issues requests that depend on it.
        if (getIntent() != null) {
            gzhId = getIntent().getStringExtra("id");
            GzhInfoManager2.getInstance().clear();
            GzhInfoManager2.getInstance().setGzhId(gzhId);
            gzhInfo = new GzhInfoData();
        }

        // header
        NewHeader newHeader = (NewHeader) findViewById(R.id.header);
        newHeader.setTitle("账号设置");
        newHeader.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text));
        // The edit button only enters edit mode; edit mode is left through the submit button or
        // when setEditMode(false) is called.
        editButton = TitleButtonFactory.getInstance().createRightButton(GzhActivity.this);
        editButton.setLabel("编辑");
        newHeader.addRight(editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });

        submitButton = findViewById(R.id.btnSubmit);
        // findChange compares the snapshot with the manager's current data. A blank result means
        // nothing was edited, so edit mode is left without a request; otherwise the edit request
        // is sent and the screen stays in edit mode until the reply.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有变化的单独提交
                String changeList = GzhInfoManager2.getInstance().findChange(gzhInfo);
                Log.d("GzhActivity", changeList);
                if (StringTools.isBlank(changeList)) {
                    setEditMode(false);
                } else {
                    // 提交
                    submitGzhInfo();
                }
            }
        });

        // 开通按钮，开通游戏服务
        openButton = findViewById(R.id.btnOpen);
        // Sends the open request for this id; the reply is handled in handleGameServiceOpenResult.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开通提交
                RequestPackage requestPackage = OpenGameRequest.build(gzhId);
                HttpManager.getInstance().addRequest(requestPackage);
            }
        });

        // 公众号信息
        platInfo = (NewPlatInfoLayout) findViewById(R.id.platInfo);
        infoButton = findViewById(R.id.btnInfo);
        // Passes the current edit flag so the detail screen opens in the same mode as this one.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GzhActivity.this, GzhInfoActivity.class);
                intent.putExtra("isEditable", editable);
                startActivity(intent);
            }
        });

        fansNumText = findViewById(R.id.tvFansNum);
        sexPercentText = findViewById(R.id.tvSexPersent);

        // 服务
        gameServiceView = findViewById(R.id.gameService);
        gzhServiceView = findViewById(R.id.gzhService);
        zhuanshuServiceView = findViewById(R.id.zhuanshuService);
        webShow = findViewById(R.id.webShow);
        gameOpenView = findViewById(R.id.gameOpen);
        gameNoOpenView = findViewById(R.id.gameNoOpen);
        zhuanshuOpenView = findViewById(R.id.zhuanshuOpen);
        zhuanshuNoOpenView = findViewById(R.id.zhuanshuNoOpen);
        // 入口
        infoUrlLayout = findViewById(R.id.infoUrl);
        infoUrlLayout.setContent("获取/查看二维码和链接");
        infoUrlLayout.getTvLabel().setVisibility(View.GONE);
        // The QR image and link are read from the manager at click time, so they reflect whatever
        // has been loaded by then.
        infoUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GzhActivity.this, GameShareActivity.class);
                intent.putExtra("qrcode param", GzhInfoManager2.getInstance().getQrcodeImg());
                intent.putExtra("url param", GzhInfoManager2.getInstance().getH5Url());
                startActivity(intent);
            }
        });
        infoDataLayout = findViewById(R.id.infoData);
        infoDataLayout.setContent("查看推广数据");
        infoDataLayout.getTvLabel().setVisibility(View.GONE);
        infoDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GzhActivity.this, GameDatasActivity.class);
                intent.putExtra("id", gzhId);
                startActivity(intent);
            }
        });

        // 状态
        statusShow = findViewById(R.id.statusShow);
        // Kept hidden until updateStatus shows it after the first info load.
        statusShow.setVisibility(View.GONE);
        statusText = (TextView) findViewById(R.id.tvStatus);

        // 专属价格
        firstPriceText = findViewById(R.id.tv_firstPrice);
        otherPriceText = findViewById(R.id.tv_otherPrice);

        // 价格控件
        initPriceLayouts();

        // 游戏 webview
        initWebView();
        // Loads a bundled asset page, which needs the JavaScript and DOM storage settings applied
        // just above.
        webShow.loadUrl("file:///android_asset/localHtml/gzhGameStep.html");

        // 服务开通
        tabbar = (CustomTabbar) findViewById(R.id.tabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqB));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqBlack));
        CustomTab tabGzh = new CustomTab(GzhActivity.this);
        tabGzh.setTitle("广告发布");
        tabbar.addTab(tabGzh);
        CustomTab tabZhuanshu = new CustomTab(GzhActivity.this);
        tabZhuanshu.setTitle("专属广告");
        tabbar.addTab(tabZhuanshu);
        // Tab ids follow the order the tabs were added: 0 is the publishing tab and 1 is the
        // exclusive tab.
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {
                Log.d("GzhActivity","tab click : " + id);
                showServiceByTab(id);
            }
        });
        tabbar.setSelectId(0);

        // 价格说明点击
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开价格说明
                Intent intent = new Intent(GzhActivity.this, GzhPriceHelpActivity.class);
                startActivity(intent);
            }
        });

        // 初始化时关闭编辑模式
        setEditMode(false);
        loadData();
    }

    /**
     * Enables JavaScript and DOM storage for the local page. The wide viewport with overview mode
     * fits the page to the screen width, and zoom works by gesture while the on-screen zoom
     * controls stay hidden.
     */
    private void initWebView() {
        //首先得到webSettings
       WebSettings webSettings = webShow.getSettings();

        //webview内部的html、css等文件肯定有JavaScript，这里设置Js能够执行
        webSettings.setJavaScriptEnabled(true);

        // 开启 DOM storage
        webSettings.setDomStorageEnabled(true);

        // 设置下面这两个可以使得页面适配手机
        //webview自适应手机屏幕分辨率
        webSettings.setLoadWithOverviewMode(true);// The page fits the WebView
        webSettings.setUseWideViewPort(true); //The viewport of the WebView

        webSettings.setBuiltInZoomControls(true);
        //不显示缩放控件
        webSettings.setDisplayZoomControls(false);

        webSettings.setSupportZoom(true);  //支持缩放

        webSettings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Binds the four price fields and makes them read-only at first. Each watcher copies its
     * field's full text into the matching price on the manager's shared data object on every
     * change, so the manager always holds the edited values while the snapshot keeps the loaded
     * ones.
     */
    private void initPriceLayouts() {
        singlePrice = (PriceLayout) findViewById(R.id.price0);
        multiFirstPrice = (PriceLayout) findViewById(R.id.price1);
        multiSecondPrice = (PriceLayout) findViewById(R.id.price2);
        multiNotFirstPrice = (PriceLayout) findViewById(R.id.price3);

        singlePrice.setEditable(false);
        multiFirstPrice.setEditable(false);
        multiSecondPrice.setEditable(false);
        multiNotFirstPrice.setEditable(false);

        singlePrice.setLabel("单图文");
        multiFirstPrice.setLabel("多图文第一条");
        multiSecondPrice.setLabel("多图文第二条");
        multiNotFirstPrice.setLabel("多图文第三条后");

        singlePrice.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GzhInfoManager2.getInstance().getGzhInfo().media_single_price = singlePrice.getInputPrice().getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        multiFirstPrice.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GzhInfoManager2.getInstance().getGzhInfo().media_multi_first_price = multiFirstPrice.getInputPrice().getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        multiSecondPrice.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GzhInfoManager2.getInstance().getGzhInfo().media_multi_two_price = multiSecondPrice.getInputPrice().getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        multiNotFirstPrice.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GzhInfoManager2.getInstance().getGzhInfo().media_multi_notfirst_price = multiNotFirstPrice.getInputPrice().getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Maps a tab id to its panel: 0 shows publishing, 1 shows exclusive ads, and 2 shows the game
     * panel. Any other id leaves the panels as they are.
     */
    private void showServiceByTab(int id) {
        if (id == 0) {
            showGzhService();
        } else if (id == 2) {
            showGameService();
        } else if (id == 1) {
            showZhuanshuService();
        }
    }

    /**
     * Fires three independent loads. Info and exclusive-price results come back through onStrings
     * under separate event names, so either can arrive first. Also rerun after the game service
     * opens.
     */
    private void loadData() {
        // 加载公众号信息
        GzhInfoManager2.getInstance().requestGzhInfo();
        // 专属价格
        GzhInfoManager2.getInstance().requestYdj();
        // game web open
        GzhInfoManager2.getInstance().requestGameWeb();
    }

    /**
     * Chooses the audit flag from the basic-field diff: an empty findBasicChange result gives 1,
     * and a non-empty one, for example a changed name, gives 2. The request carries the manager's
     * whole data object, not just the changed fields.
     */
    public void submitGzhInfo() {
        String changeList = GzhInfoManager2.getInstance().findBasicChange(gzhInfo);
        int isNeedAudit = 1;
        if (!StringTools.isBlank(changeList)) {
            isNeedAudit = 2;
        }
        Log.d("GzhActivity", changeList);
        RequestPackage requestPackage = EditGzhMediaRequest.buildEditGzhMedia(gzhId, isNeedAudit, GzhInfoManager2.getInstance().getGzhInfo());
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing in onPause means replies and manager events that arrive
        // while the screen is paused are not delivered to it.
        GzhInfoManager2.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GzhInfoManager2.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(REQUEST_TYPES, this);
    }

    /**
     * Toggles the price fields and swaps the header edit button for the submit button. INVISIBLE
     * keeps the edit button's space in the header, while GONE removes the submit button from the
     * layout.
     */
    public void setEditMode(boolean isEditable) {
        editable = isEditable;

        // 价格编辑
        setPriceEditable(editable);

        //header
        if (editable) {
            editButton.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }
    }

    private void showGameService() {
        // Hides the other two panels, then decides the open button from the loaded data, so it is
        // recalculated every time this panel is shown.
        zhuanshuServiceView.setVisibility(View.GONE);
        // 游戏专属
        gameServiceView.setVisibility(View.VISIBLE);
        gzhServiceView.setVisibility(View.GONE);

        openButton.setVisibility(View.GONE);
        //　游戏服务时根据开通情况更新
        if (GzhInfoManager2.getInstance().getGzhInfo().gametype   > 0) {
            gameOpenView.setVisibility(View.VISIBLE);
            gameNoOpenView.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
        } else {
            gameOpenView.setVisibility(View.GONE);
            gameNoOpenView.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
        }
    }

    private void showZhuanshuService() {
        // 专属
        gameServiceView.setVisibility(View.GONE);
        gzhServiceView.setVisibility(View.GONE);
        zhuanshuServiceView.setVisibility(View.VISIBLE);
        // The open button belongs only to the game panel, so every other panel hides it.
        openButton.setVisibility(View.GONE);
    }

    private void showGzhService() {
        zhuanshuServiceView.setVisibility(View.GONE);
        // 公众号发布
        gameServiceView.setVisibility(View.GONE);
        gzhServiceView.setVisibility(View.VISIBLE);

        openButton.setVisibility(View.GONE);

    }

    private void setPriceEditable(boolean isEdit) {
        singlePrice.setEditable(isEdit);
        multiFirstPrice.setEditable(isEdit);
        multiSecondPrice.setEditable(isEdit);
        multiNotFirstPrice.setEditable(isEdit);
    }

    @Override
    public void onStrings(String... params) {
        String action = params[0];
        switch (action) {
            case "GzhInfoManager":
                updateAll();
                break;
            case "GzhYdjPrice":
                updatePriceDisplay();
                break;
        }
    }

    private void updateAll() {
        // 初始化数据
        gzhInfo.copy(GzhInfoManager2.getInstance().getGzhInfo());
        updatePlatInfo();
        updatePrices();
        updateStatus();
        showServiceByTab(tabbar.getSelectId());

    }

    private void updatePriceDisplay() {
        // An ishide value of "0" shows the exclusive prices with a ￥ prefix, using second_price
        // for the first price and third_price for the others. Any other value shows the not-opened
        // view.
        if(GzhInfoManager2.getInstance().getGzhInfo().ishide.equals("0")){
            zhuanshuOpenView.setVisibility(View.VISIBLE);
            zhuanshuNoOpenView.setVisibility(View.GONE);
            firstPriceText.setText("￥" + GzhInfoManager2.getInstance().getGzhInfo().second_price);
            otherPriceText.setText("￥" + GzhInfoManager2.getInstance().getGzhInfo().third_price);
        }else{
            zhuanshuOpenView.setVisibility(View.GONE);
            zhuanshuNoOpenView.setVisibility(View.VISIBLE);
        }

    }

    private void updateStatus() {
        // The status text is built from status and reason with the fixed argument 2. Outside edit
        // mode, a status of "0" hides the edit button and any other status shows it. In edit mode
        // the button stays hidden.
        statusShow.setVisibility(View.VISIBLE);
        statusText.setText(UiDataHelper.getInfoAuditText(GzhInfoManager2.getInstance().getGzhInfo().status,2,GzhInfoManager2.getInstance().getGzhInfo().reason));
        if (!editable) {
            if(GzhInfoManager2.getInstance().getGzhInfo().status.equals("0")){
                editButton.setVisibility(View.INVISIBLE);
            }else{
                editButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pushes the manager's four prices into the fields.
     */
    private void updatePrices() {
        singlePrice.setPrice(GzhInfoManager2.getInstance().getGzhInfo().media_single_price);
        multiFirstPrice.setPrice(GzhInfoManager2.getInstance().getGzhInfo().media_multi_first_price);
        multiSecondPrice.setPrice(GzhInfoManager2.getInstance().getGzhInfo().media_multi_two_price);
        multiNotFirstPrice.setPrice(GzhInfoManager2.getInstance().getGzhInfo().media_multi_notfirst_price);
    }

    private void updatePlatInfo() {
        platInfo.setImage(GzhInfoManager2.getInstance().getGzhInfo().avatar.thumbnail);
        platInfo.setNick(GzhInfoManager2.getInstance().getGzhInfo().nick);
        platInfo.setDesc("微信号 " + GzhInfoManager2.getInstance().getGzhInfo().platid);
        // The index row is only made visible when the value is non-empty; nothing here hides it
        // again once shown.
        if(!TextUtils.isEmpty( GzhInfoManager2.getInstance().getGzhInfo().weiq_index)) {
            platInfo.getRl_zhishu().setVisibility(View.VISIBLE);
            platInfo.getTv_zhishu().setText(GzhInfoManager2.getInstance().getGzhInfo().weiq_index);
        }
        fansNumText.setText(GzhInfoManager2.getInstance().getGzhInfo().follower);
        sexPercentText.setText(formatGenderRatio());
    }

    /**
     * Splits gender_dis on commas and expects exactly two parts. For example "58.95,41.05" gives
     * "男58.95% / 女41.05%", while one part or three parts give an empty string.
     */
    private String formatGenderRatio() {
        // 58.95,41.05
        List<String> sexList = StringTools.splitToList(GzhInfoManager2.getInstance().getGzhInfo().gender_dis, "\\,");
        if (sexList.size() != 2) {
            return "";
        }

        return "男" + sexList.get(0) + "% / " + "女" + sexList.get(1) + "%";
    }

    @Override
    public void onResponse(String action, String result) {
        switch (action){
            case "modify gzh info request":
                handleModifyGzhResult(result);
                break;
            case "game service open request":
                handleGameServiceOpenResult(result);
                break;
        }
    }

    /**
     * When handleError reports the reply as an error, nothing else runs. On "success" a toast is
     * shown, and the data reloads only when the returned id equals this screen's id. Parse
     * exceptions are caught and dropped.
     */
    private void handleGameServiceOpenResult(String result) {
        if (!RespErrorManager.handleError(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    // 开通成功. 更新状态
                    String oId = JsonUtils.getString(jsonObject, "id");
                    CalloutManager.getInstance().showHtmlToast("开通成功");
                    // 请求
                    if (gzhId.equals(oId)) {
                        loadData();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * When the status is "success", the screen returns RESULT_OK to its caller and closes. Any
     * other status leaves the screen open and still in edit mode.
     */
    private void handleModifyGzhResult(String result) {
        //{"status": "success"}
        if (!RespErrorManager.handleError(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String error_info = jsonObject.getString("status");
                if (error_info.equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("账号审核已提交");
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
