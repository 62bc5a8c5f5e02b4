/*
 * Shows a purchase summary for one CaseData, takes an optional note, and starts the buy flow. On
 * submit, the panel sends a BuyCaseRequest right away when UserDataManager has a token. Otherwise
 * it opens LoginActivity and waits for LoginIntentManager to report a finished login through
 * onStrings, which then sends the same request. The reply comes back through onResponse under the
 * buy case req key. On success it opens PayActivity with the order values and finishes the host
 * Activity. Listener registration with both managers follows attach and detach, and the submit
 * button is disabled while a purchase is in progress.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app2.LoginIntentManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.model.app2.cases.CaseData;
import com.evlato.liuda.model.app2.common.CommonData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.task.BuyCaseRequest;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.app2.customUi.list.adapters.InfoListAdapter;
import com.evlato.liuda.ui.app2.screens.apps.LoginActivity;
import com.evlato.liuda.ui.app2.screens.pay.PayActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuyPanel extends FrameLayout implements ResponseListener, StringListener {

    private EditText input;
    private Context context;
    private LinearLayout container;
    private RelativeLayout closeLayout;
    /**
     * Must be non-null: its fields fill the summary list, and its id is sent with the buy request.
     */
    private CaseData caseData;
    private WqButton submitButton;

    public BuyPanel(Context context, CaseData caseData) {
        super(context);
        this.caseData = caseData;

        LayoutInflater.from(context).inflate(R.layout.layout_buy_panel, this);
        setup(context);
    }

    /**
     * Enables the submit button on every window visibility change, which undoes the disable from a
     * tap once the user returns, for example from LoginActivity.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        submitButton.setEnabled(true);
    }

    /**
     * Both registrations are undone in onDetachedFromWindow, so the panel is a listener only while
     * it is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LoginIntentManager.getInstance().addListener(this);

        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginIntentManager.getInstance().removeListener(this);

        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    /**
     * The context must be an Activity, because the log line below and the success path in
     * handleBuyResponse both cast it.
     */
    private void setup(Context context) {

        this.context = context;

        ExpandableHeightListView listView = (ExpandableHeightListView) findViewById(R.id.list);
        listView.setExpanded(true);
        // The list is expanded to its full height and filled once, so later changes to caseData
        // fields do not show up in it.
        listView.setAdapter(new InfoListAdapter(context, getListData(), R.layout.list_item_buyinfo, 0, 0, 0, 0));

        container = (LinearLayout) findViewById(R.id.container);
        submitButton = (WqButton) findViewById(R.id.btnSubmit);
        input = (EditText) findViewById(R.id.tvOther);

        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                removeFromParent();
            }
        });


        Log.d("BuyPanel", "screen height : " +
                SystemTools.getScreenHeight((Activity) context) + "/ width : " + SystemTools.getScreenWidth((Activity) context));


        // The trimmed note goes into otherText because the request may be sent later by
        // onLoginSuccess, after the login detour. The button is disabled before branching, so more
        // taps cannot start a second purchase while one is pending.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                otherText = input.getText().toString().trim();

                submitButton.setEnabled(false);

                if (UserDataManager.getInstance().hasWeiqToken()) {
                    sendBuyRequest();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * While the note field has focus, every layout pass asks KeyboardUtils to reposition the
     * frameLayout and relativeLayout1 views for the soft keyboard.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (input.isFocused()) {
            KeyboardUtils.adjustForKeyboard(context, findViewById(R.id.frameLayout), findViewById(R.id.relativeLayout1));
        }

    }

    /**
     * 此方法是设置数据内容
     */
    private List<CommonData> getListData() {

        // Builds five label and content rows from caseData; money, price and effect_str get a unit
        // suffix appended, so a money value of 100 shows as 100元.
        List<CommonData> list = new ArrayList<>();

        CommonData commonData = new CommonData();
        commonData.label = "产品类型：";
        commonData.content = caseData.form;
        list.add(commonData);

        CommonData commonData1 = new CommonData();
        commonData1.label = "投放形式：";
        commonData1.content = caseData.type;
        list.add(commonData1);

        CommonData commonData2 = new CommonData();
        commonData2.label = "购买金额：";
        commonData2.content = caseData.money + "元";
        list.add(commonData2);

        CommonData commonData3 = new CommonData();
        commonData3.label = "粉丝单价：";
        commonData3.content = caseData.price + "元/粉";
        list.add(commonData3);

        CommonData commonData4 = new CommonData();
        commonData4.label = "购买粉丝量：";
        commonData4.content = caseData.effect_str + "粉丝";
        list.add(commonData4);

        return list;
    }

    public void removeFromParent() {
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            group.removeView(this);
        }
    }

    /**
     * Stays empty until the first submit tap, and it is the note that sendBuyRequest sends.
     */
    private String otherText = "";


    /**
     * Only the first string is checked, so an empty call and any other label are ignored. The
     * label LoginIntentManager means a login has finished, and the pending purchase is then sent.
     */
    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            String label = strings[0];
            switch (label) {
                case "LoginIntentManager":
                    onLoginSuccess();
                    break;
            }
        }
    }

    private void onLoginSuccess() {
        sendBuyRequest();
    }

    /**
     * Sends the stored note, the case id and the fixed value 1 through HttpManager; onResponse
     * handles the reply under the key buy case req.
     */
    public void sendBuyRequest() {
        RequestPackage request = BuyCaseRequest.build(otherText, caseData.id, 1);
        HttpManager.getInstance().addRequest(request);
    }


    /**
     * Filled from a successful buy response and used only to build the PayActivity intent.
     */
    private String taskId, money, price, balance, idStr;

    @Override
    public void onResponse(String key, String response) {
        // Keys other than buy case req are ignored.
        switch (key) {
            case "buy case req":
                handleBuyResponse(response);
                break;
        }
    }

    private void handleBuyResponse(final String response) {
        // When RespErrorManager reports an error nothing else runs here, and the submit button
        // stays disabled until the next window visibility change.
        if (!RespErrorManager.hasError(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // getString throws JSONException when status is missing; the catch logs it and the
                // button is enabled again. Any status other than success also just enables the
                // button.
                if (jsonObject.getString("status").equals("success")) {

                    JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");

                    taskId = JsonUtils.getString(data, "taskid");
                    money = JsonUtils.getString(data, "money");
                    price = JsonUtils.getString(data, "price");
                    balance = JsonUtils.getString(data, "balance");
                    idStr = JsonUtils.getString(data, "idstr");

                    // On success the five values go to PayActivity as string extras together with
                    // flag, and the host Activity is finished after PayActivity is started.
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("taskid", taskId);
                    intent.putExtra("money", money);
                    intent.putExtra("price", price);
                    intent.putExtra("balance", balance);
                    intent.putExtra("idstr", idStr);
                    intent.putExtra("flag", "flag");
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            submitButton.setEnabled(true);
        }
    }

    /**
     * The same string that onResponse switches on; attach and detach register and unregister the
     * panel for the keys in this array.
     */
    public final static String[] requestKeys = new String[]{"buy case req"};

}
