/*
 * Shows a case's detail web page, with share, buy, consult and free-case actions on top of the
 * inherited web view. The case data comes in one of two ways. The launch intent may carry a
 * parcelable CaseData, whose detailurl loads at once. Otherwise it carries a case id, which
 * triggers a detail request; the response is delivered through onResponse while the activity is
 * resumed, parsed into caseData, and then used to load the page. Every action handler checks
 * caseData for null first, so the buttons do nothing until data exists, and consult and free-case
 * go through a login check that saves the target intent as pending when no token exists.
 */
package com.evlato.liuda.ui.app2.screens.caseDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app2.LoginIntentManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.model.app2.cases.CaseData;
import com.evlato.liuda.model.app2.common.ShareData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.request.packages.cases.CasePointCountRequest;
import com.evlato.liuda.netWork.request.packages.cases.CaseDetailRequest;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.ImageButton;
import com.evlato.liuda.ui.app2.customUi.panel.BuyPanel;
import com.evlato.liuda.ui.app2.customUi.panel.ShareCasePanel;
import com.evlato.liuda.ui.app2.screens.ConsultActivity;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;
import com.evlato.liuda.ui.app2.screens.apps.LoginActivity;
import com.evlato.liuda.ui.app2.screens.readPromotion.PromotionOneActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseDetailActivity extends SimpleWebActivity implements ResponseListener {

    /**
     * Null until it is set from the intent or from a successful detail response; each click
     * handler tests it before acting.
     */
    private CaseData caseData;
    private BuyPanel buyPanel;
    private Button buyButton;
    private LinearLayout consultLayout;
    private Button freeCaseButton;
    /**
     * Set only on the case-id launch path; on the parcelable path it stays null, and that null is
     * what setupWebView passes to the point-count request.
     */
    private String caseId;


    /**
     * Listener keys registered with HttpManager in onResume; the entry must equal the case label
     * in onResponse, or the detail response is never parsed.
     */
    private static final String[] REQUEST_KEYS = {"case detail req"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_case_detail);

        // 头部信息
        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle("案例详情");
        ImageButton shareButton = new ImageButton(this, R.layout.layout_share_button);
        header.addRightItem(shareButton);

        if (getIntent() != null) {
            // With a CaseData extra the page can show immediately; otherwise only an id is known
            // and the page waits for the detail response.
            if (getIntent().hasExtra(CaseData.TAG)) {
                caseData = getIntent().getParcelableExtra("CaseData");
                // url and reloadPage are inherited; here detailurl is used as is, without the
                // platform and timestamp suffix that parseResponse appends.
                url = caseData.detailurl;
                reloadPage();
            } else {
                caseId = getIntent().getStringExtra("caseId");
                requestCaseDetail();

            }
        }


        // Share opens a ShareCasePanel overlay covering the whole content area, filled from the
        // current case; title and content both use the task name.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    ShareCasePanel panel = new ShareCasePanel(CaseDetailActivity.this);
                    ShareData shareData = new ShareData();
                    shareData.picUrl = caseData.pic;
                    shareData.title = caseData.taskname;
                    shareData.content = caseData.taskname;
                    shareData.url = caseData.detailurl;
                    panel.setShareData(shareData);
                    CaseDetailActivity.this.addContentView(panel,
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });

        buyButton = (Button) this.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    // Clears any intent stored by an earlier consult or free-case tap that went to
                    // login, before the buy panel opens.
                    LoginIntentManager.getInstance().setPendingIntent(null);

                    showBuyPanel();
                }
            }
        });

        consultLayout = (LinearLayout) this.findViewById(R.id.ll_consult);

        consultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    // The intent is built before the login check so the same object is either
                    // started now or saved as pending.
                    Intent intent = new Intent(CaseDetailActivity.this, ConsultActivity.class);

                    if (UserDataManager.getInstance().hasWeiqToken()) {
                        startActivity(intent);

                    } else {
                        // 未登录，则保存用户意图，跳转到登录界面
                        LoginIntentManager.getInstance().setPendingIntent(intent);
                        Intent intent1 = new Intent(CaseDetailActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    }
                }
            }
        });

        freeCaseButton = (Button) this.findViewById(R.id.btn_freecase);

        freeCaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    // Same login gate as consult, but targeting PromotionOneActivity; no case data
                    // is put into this intent.
                    boolean hasWeiqToken = UserDataManager.getInstance().hasWeiqToken();
                    Intent intent = new Intent(CaseDetailActivity.this, PromotionOneActivity.class);

                    if (hasWeiqToken) {
                        startActivity(intent);

                    } else {
                        // 未登录，则保存用户意图，跳转到登录界面
                        LoginIntentManager.getInstance().setPendingIntent(intent);
                        Intent intent1 = new Intent(CaseDetailActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    }
                }
            }
        });

        // Called on both launch paths, so one point-count request is queued per onCreate.
        setupWebView();
    }

    /**
     * Despite its name, only queues a point-count request for caseId with HttpManager.
     */
    private void setupWebView() {
        // 请求访问一次网页
        RequestPackage rp = CasePointCountRequest.build(caseId);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Each tap creates a new BuyPanel and adds it over the content; the field keeps only the
     * latest one.
     */
    private void showBuyPanel() {
        buyPanel = new BuyPanel(this, caseData);
        this.addContentView(buyPanel,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration is tied to the resumed state: removed here and re-added in onResume, so
        // this activity is a listener only while in the foreground.
        HttpManager.getInstance().removeListeners(REQUEST_KEYS, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);
    }

    @Override
    public void onResponse(String key, String response) {
        // Keys other than the detail request are ignored.
        switch (key) {
            case "case detail req":
                this.parseResponse(response);
                break;
        }
    }

    private void requestCaseDetail() {
        RequestPackage rp = CaseDetailRequest.build(caseId);
        HttpManager.getInstance().addRequest(rp);
    }

    private void parseResponse(String resp) {
        // Responses flagged by RespErrorManager are dropped without touching caseData or the page.
        if (RespErrorManager.hasError(resp)) {
            return;
        }
        // Any exception here, including JSONException from getString or getJSONObject on a missing
        // key, is swallowed by the empty catch; if it occurs before the url assignment the page is
        // not reloaded.
        try {
            JSONObject object = new JSONObject(resp);

            String status = object.getString("status");
            // Only a status of "success" yields data; any other status leaves caseData and url
            // unchanged.
            if (status.equals("success")) {
                // A fresh CaseData replaces any earlier one before fields are read; its id is
                // taken from caseId rather than from the response.
                caseData = new CaseData();
                JSONObject data = object.getJSONObject("data");
                caseData.id = caseId;
                caseData.taskname = JsonUtils.getString(data, "taskname");
                caseData.pic = JsonUtils.getString(data, "img");
                JSONArray array = JsonUtils.getJsonArray(data, "tag");
                caseData.tag = parseTags(array);
                caseData.pageview = JsonUtils.getString(data, "pageview");
                caseData.type = JsonUtils.getString(data, "type_name");
                caseData.form = JsonUtils.getString(data, "delivery_name");
                caseData.price = JsonUtils.getString(data, "unit_price");
                // The JSON names differ from the field names: price holds unit_price and money
                // holds price.
                caseData.money = JsonUtils.getString(data, "price");
                caseData.effect = JsonUtils.getString(data, "exposure_num");
                caseData.effect_str = JsonUtils.getString(data, "exposure_num_new");
                caseData.url = JsonUtils.getString(data, "url");
                caseData.detailurl = JsonUtils.getString(data, "detailurl");

                // Appends the platform and a minute-resolution timestamp. The suffix starts with
                // '&', so detailurl is expected to already carry a query string: "...?id=7"
                // becomes "...?id=7&system=android&timestamp=<current minute>".
                url = caseData.detailurl + "&system=android&timestamp=" + TimeTools.getCurrentMinuteString();
                reloadPage();
            }
        } catch (Exception exp) {

        }
    }

    /**
     * Returns tag names in array order, e.g. [{tagname:A},{tagname:B}] gives [A, B]. An exception
     * at element i stops the loop and returns the names read before it; a null array throws on
     * length() and yields an empty list.
     */
    private List<String> parseTags(JSONArray array) {
        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                list.add(JsonUtils.getString(obj, "tagname"));
            }
        } catch (Exception exp) {

        }

        return list;
    }
}
