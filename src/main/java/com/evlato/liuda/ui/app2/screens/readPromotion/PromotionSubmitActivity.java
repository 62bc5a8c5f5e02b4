/*
 * Shows the result page after a promotion request. It reads the class id, aims and budget extras,
 * requests recommended cases built from them, and reveals a grid of those cases once any arrive.
 * The request is queued in onCreate. The listener for its "case for you req" tag is registered in
 * onResume and removed in onPause, so this screen is a listener only between those two calls.
 * handleCasesResponse refills the shared cases list through parseCases and notifies the adapter
 * bound to it. Other buttons open a chat contact, return home, or open a tapped case's detail.
 */
package com.evlato.liuda.ui.app2.screens.readPromotion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app2.cases.adapter.CaseHalfWidthAdapter;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.cases.CaseData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.cases.CaseRecommendRequest;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.screens.HomeActivity;
import com.evlato.liuda.ui.app2.screens.caseDetail.CaseDetailActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionSubmitActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Tag under which this screen registers with HttpManager; it must match the case label in
     * onResponse.
     */
    public static final String[] caseForYouTags = new String[]{"case for you req"};
    private String twoclassId;
    private String aims;
    private String budget;

    private LinearLayout tjGroup;
    private GridView gridView;
    /**
     * Backing list owned by this screen. caseAdapter is built on it and parseCases refills it in
     * place, so the adapter only needs notifyDataSetChanged.
     */
    private List<CaseData> cases;
    private CaseHalfWidthAdapter caseAdapter;

    private LinearLayout callLayout;
    private View btnReturnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏标题
            getWindow().setFlags(  // 设置全屏，状态栏变颜色
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
        setContentView(R.layout.activity_promotion_submit);
        if (getIntent() != null) {
            twoclassId = getIntent().getStringExtra("twoclass_id");
            aims = getIntent().getStringExtra("aims");
            budget = getIntent().getStringExtra("budget");
        }

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("开始推广");

        // 获取参数
        twoclassId = getIntent().getStringExtra("twoclass_id");
        aims = getIntent().getStringExtra("aims");
        budget = getIntent().getStringExtra("budget");

        // QQ客服
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checks for the chat app by package name; when it is absent, the contact number
                // is shown in a toast and copied to the clipboard instead.
                if (!SystemTools.isAppInstalled("com.tencent.mobileqq")) {
                    // 没安装 -- >拷贝到剪切板
                    CalloutManager.getInstance().showPlainToast("还没安装手机QQ，客服QQ号码1234567890已复制到粘贴板");
                    SystemTools.setClipboardText("1234567890");
                } else {
                    // Opening the chat link can still fail if no activity handles the scheme; the
                    // exception is caught and printed, and the click does nothing further.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("mqqwpa://im/chat?chat_type=wpa&uin=1234567890")));
                    } catch (Exception e) {
                        // 客服qq，无法启动QQ客户端
                        e.printStackTrace();
                    }
                }
            }
        });

        // 返回首页
        btnReturnHome = findViewById(R.id.btn_return_home);
        btnReturnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionSubmitActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        // 先隐藏推荐内容
        tjGroup = (LinearLayout) findViewById(R.id.tjGroup);
        // INVISIBLE keeps the layout space of the recommendation block while hiding it until a
        // non-empty result arrives.
        tjGroup.setVisibility(View.INVISIBLE);

        // 请求相关案例
        gridView = (GridView) findViewById(R.id.gridView);
        cases = new ArrayList<>();
        caseAdapter = new CaseHalfWidthAdapter(this, R.layout.list_item_an_li_half, cases);
        gridView.setAdapter(caseAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The item id, cast to int, is used as the adapter index to fetch the CaseData
                // whose id goes to the detail screen.
                CaseData data = (CaseData) caseAdapter.getItem((int) id);
                Intent intent = new Intent(PromotionSubmitActivity.this, CaseDetailActivity.class);
                intent.putExtra("caseId", data.id);
                startActivity(intent);
            }
        });
        // Issued at the end of onCreate, after cases and caseAdapter exist, which
        // handleCasesResponse relies on.
        requestCases();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts a LinkPageEvent carrying "0" on the back key, then lets the default handling close
        // the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            EventBridge.post(new LinkPageEvent("shwo page", "0"));
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestCases() {
        RequestPackage caseRequest = CaseRecommendRequest.build(twoclassId, aims, budget);
        HttpManager.getInstance().addRequest(caseRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListeners in onPause, so each visit adds and removes this listener
        // once.
        HttpManager.getInstance().addListeners(caseForYouTags, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(caseForYouTags, this);
    }

    @Override
    public void onResponse(String tag, String result) {
        switch (tag) {
            case "case for you req": {
                handleCasesResponse(result);
                break;
            }
        }
    }

    private void handleCasesResponse(String responseContent) {
        Log.d("PromotionSubmitActivity", responseContent);

        // Only a body that passes RespErrorManager and has status "success" changes the list; a
        // parse failure is caught and printed, and the cases already shown stay as they are.
        if (!RespErrorManager.hasError(responseContent)) {
            try {
                JSONObject root = new JSONObject(responseContent);
                String status = root.getString("status");
                if (status.equals("success")) {
                    JSONArray caseArray = root.getJSONArray("data");
                    parseCases(caseArray, cases);
                    caseAdapter.notifyDataSetChanged();

                    // The recommendation block becomes visible only when at least one case was
                    // parsed; an empty data array keeps it hidden.
                    if (cases.size() > 0) {
                        tjGroup.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseCases(JSONArray caseArray, List<CaseData> caseList) {
        // Clearing first makes a repeated response replace the list instead of appending to it.
        caseList.clear();
        // A JSONException at item n stops the loop and keeps the n items already added.
        try {
            int length = caseArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = caseArray.getJSONObject(i);
                CaseData data = new CaseData();
                data.id = JsonUtils.getString(obj, "id");
                data.taskname = JsonUtils.getString(obj, "taskname");
                data.pic = JsonUtils.getString(obj, "pic");
                data.tag = parseTags(JsonUtils.getJsonArray(obj, "tag"));
                data.pageview = JsonUtils.getString(obj, "pageview");

                data.type = JsonUtils.getString(obj, "type_name");
                data.form = JsonUtils.getString(obj, "delivery_name");
                // The JSON "price" key goes into money, while price comes from "cpcm_unit_price";
                // type, form and effect likewise come from keys with different names.
                data.price = JsonUtils.getString(obj, "cpcm_unit_price");
                data.money = JsonUtils.getString(obj, "price");
                data.effect = JsonUtils.getString(obj, "exposure_num");
                data.url = JsonUtils.getString(obj, "url");
                data.detailurl = JsonUtils.getString(obj, "detailurl");
                caseList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private List<String> parseTags(JSONArray tagsArray) {
        List<String> tags = new ArrayList<>();
        try {
            // If the array is null, length() throws and the catch returns an empty list; any other
            // failure returns the tags gathered so far.
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject tagObject = tagsArray.getJSONObject(i);
                String tagName = JsonUtils.getString(tagObject, "tagname");
                tags.add(tagName);
            }
        } catch (Exception e) {

        }

        return tags;
    }
}
