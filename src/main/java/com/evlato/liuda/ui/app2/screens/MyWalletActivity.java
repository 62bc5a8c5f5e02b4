/*
 * Shows the user's wallet balance and frozen amount, and lets them pick a preset recharge amount
 * or type one, then submit it. Network replies arrive through onResponse under the tags in
 * requestTags. Those listeners are attached only between onResume and onPause, so each resume both
 * reattaches them and asks for the wallet info again. The chosen amount lives in rechargeAmount,
 * which the preset buttons, the typed input, the recharge request and both result handlers all
 * share. A recharge reply without errors posts a "show pay" AuthEvent carrying the order data, and
 * a later "pay success" event from EventBridge posts a success message.
 */
package com.evlato.liuda.ui.app2.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.http.request.account.RechargeRequest;
import com.evlato.liuda.netWork.http.request.account.WalletRequest;
import com.evlato.liuda.thirdPart.login.event.AuthEvent;
import com.evlato.liuda.thirdPart.login.event.UserEvent;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;
import com.evlato.liuda.ui.screen.pay.PayResult;
import com.evlato.liuda.ui.app2.screens.pay.PaySuccessActivity;
import com.evlato.liuda.ui.app2.screens.tradings.TradingWaterActivity;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseSwipeBackActivity implements View.OnClickListener, DataCallback, ResponseListener {
    private WqButton rechargeButton;
    private BackButton backButton;
    private Button amount10Button, amount30Button, amount50Button, amount100Button, amount500Button;
    private Button testAmountButton;
    private TextView balanceText, freezeText;

    /**
     * Amount sent by requestRecharge. The preset buttons set it to 10, 30, 50, 100, 500 or 0.01,
     * and the recharge button sets it to the parsed integer from moneyInput. It starts at 0.0, and
     * resetAmountButtons does not clear it, so it keeps the last value until another path
     * overwrites it.
     */
    private double rechargeAmount;
    private EditText moneyInput;

    // 布局条目
    private RelativeLayout walletLayout;

    // http请求 监听
    private static final String[] requestTags = new String[]{
            "app2 my wallet req",
            "app2 recharge req",
    };
    /**
     * Event types this screen subscribes to on EventBridge; onData switches on the same string.
     */
    public static final String[] eventKeys = new String[]{"pay success"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("我的钱包");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // trading water
        TextView btn = new TextView(this);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        btn.setText("交易流水");
        // The header's right-hand text item opens the transaction history screen.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tradingIntent = new Intent(MyWalletActivity.this, TradingWaterActivity.class);
                startActivity(tradingIntent);
            }
        });
        header.addRightItem(btn);

        walletLayout = (RelativeLayout) findViewById(R.id.activity_my_wallet);

        // balance
        balanceText = (TextView) findViewById(R.id.tv_balance);
        freezeText = (TextView) findViewById(R.id.tv_freeze);

        // Each preset button's layout id carries a different number from its amount: onClick gives
        // btn1000 the amount 10, btn2000 30, btn5000 50, btn8000 100 and btn10000 500.
        amount10Button = (Button) findViewById(R.id.btn1000);
        amount30Button = (Button) findViewById(R.id.btn2000);
        amount50Button = (Button) findViewById(R.id.btn5000);
        amount100Button = (Button) findViewById(R.id.btn8000);
        amount500Button = (Button) findViewById(R.id.btn10000);
        testAmountButton = (Button) findViewById(R.id.btn_test);


        // All six preset buttons share this activity's onClick, which dispatches on the view id.
        amount10Button.setOnClickListener(this);
        amount30Button.setOnClickListener(this);
        amount50Button.setOnClickListener(this);
        amount100Button.setOnClickListener(this);
        amount500Button.setOnClickListener(this);
        testAmountButton.setOnClickListener(this);

        moneyInput = (EditText) findViewById(R.id.et_other_money);
        // A tap on the input also goes through onClick, which clears the presets and turns focus
        // back on; resetAmountButtons turns it off.
        moneyInput.setOnClickListener(this);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The recharge button follows the input: empty text disables it and any text
                // enables it. This also fires when resetAmountButtons or onClick empty the field,
                // so those paths leave the button disabled unless they enable it afterwards.
                if (s.toString().equals("")) {
                    rechargeButton.setEnabled(false);
                } else {
                    rechargeButton.setEnabled(true);
                }
            }
        });

        rechargeButton = (WqButton) findViewById(R.id.btn_recharge);
        // Stays disabled until a preset is chosen or text is typed.
        rechargeButton.setEnabled(false);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps don't queue more requests. Only a recharge
                // reply without errors enables it again.
                rechargeButton.setEnabled(false);
                // Typed text overrides any earlier preset; for example, typing 200 stores 200.0.
                // With empty text, the last preset amount is sent unchanged.
                if (moneyInput.getText().toString() != "" && !moneyInput.getText().toString().equals("")) {
                    rechargeAmount = Integer.parseInt(moneyInput.getText().toString()); //在文本框中获取的充值数目
                }
                requestRecharge();
            }
        });

        // This subscription lasts until onDestroy, unlike the HTTP listeners, which are removed in
        // onPause.
        EventBridge.register(eventKeys, this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume clears the selection and disables recharge, so the user chooses an amount
        // again.
        resetAmountButtons();

        // Attaches onResponse for both tags, then refreshes the balance on every resume.
        HttpManager.getInstance().addListeners(requestTags, this);
        requestWalletInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached while paused; onResume attaches it again and re-requests the balance.
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBridge.unregister(eventKeys, this);
    }

    private void requestWalletInfo() {
        // The reply reaches handleWalletResponse through onResponse.
        RequestPackage rp = WalletRequest.newWalletRequest();
        HttpManager.getInstance().addRequest(rp);
    }

    private void requestRecharge() {
        // Sends whatever rechargeAmount the last path set; the reply reaches
        // handleRechargeResponse through onResponse.
        RequestPackage rp = RechargeRequest.newRechargeRequest(rechargeAmount);
        HttpManager.getInstance().addRequest(rp);
    }

    @Override
    public void onClick(View v) {
        // Each preset case resets all styles, then highlights its own button, stores its amount
        // and enables recharge. The order matters: resetAmountButtons disables the recharge button
        // and empties the input, so enabling must come last.
        switch (v.getId()) {
            case R.id.btn1000:
                resetAmountButtons();
                highlightButton(amount10Button);
                rechargeAmount = 10;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn2000:
                resetAmountButtons();
                highlightButton(amount30Button);
                rechargeAmount = 30;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn5000:
                resetAmountButtons();
                highlightButton(amount50Button);
                rechargeAmount = 50;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn8000:
                resetAmountButtons();
                highlightButton(amount100Button);
                rechargeAmount = 100;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn10000:
                resetAmountButtons();
                highlightButton(amount500Button);
                rechargeAmount = 500;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn_test:
                resetAmountButtons();
                highlightButton(testAmountButton);
                // The only preset that is not a whole number.
                rechargeAmount = 0.01;
                rechargeButton.setEnabled(true);
                break;

            case R.id.et_other_money:
                // Choosing the free-form field deselects the presets and gives the field the
                // selected look. Its text is emptied, so recharge stays disabled until something
                // is typed.
                resetAmountButtons();
                moneyInput.setFocusable(true);
                moneyInput.setFocusableInTouchMode(true);
                moneyInput.setBackgroundResource(R.drawable.banjiao);
                moneyInput.setTextColor(getResources().getColor(R.color.wqRed));
                moneyInput.setText("");
                moneyInput.invalidate();
                break;
        }
    }

    /**
     * The selected look, shared by the presets and the input field.
     */
    private void highlightButton(Button button) {
        button.setBackgroundResource(R.drawable.banjiao);
        button.setTextColor(getResources().getColor(R.color.wqRed));
    }

    /**
     * Restores the unselected look on all six presets and on the input. It also makes the input
     * non-focusable and empties it, and leaves recharge disabled; rechargeAmount is left as it
     * was.
     */
    private void resetAmountButtons() {
        amount10Button.setBackgroundResource(R.drawable.btn_with_corners2);
        amount10Button.setTextColor(getResources().getColor(R.color.wqD));

        amount30Button.setBackgroundResource(R.drawable.btn_with_corners2);
        amount30Button.setTextColor(getResources().getColor(R.color.wqD));

        amount50Button.setBackgroundResource(R.drawable.btn_with_corners2);
        amount50Button.setTextColor(getResources().getColor(R.color.wqD));

        amount100Button.setBackgroundResource(R.drawable.btn_with_corners2);
        amount100Button.setTextColor(getResources().getColor(R.color.wqD));

        amount500Button.setBackgroundResource(R.drawable.btn_with_corners2);
        amount500Button.setTextColor(getResources().getColor(R.color.wqD));

        testAmountButton.setBackgroundResource(R.drawable.btn_with_corners2);
        testAmountButton.setTextColor(getResources().getColor(R.color.wqD));

        // Focus is turned back on only in the et_other_money branch of onClick.
        moneyInput.setFocusable(false);
        moneyInput.setBackgroundResource(R.drawable.btn_with_corners2);
        moneyInput.setTextColor(getResources().getColor(R.color.wqD));
        moneyInput.setText("");

        rechargeButton.setEnabled(false);
    }

    @Override
    public void onResponse(String tag, String resp) {
        // Tags not listed here are ignored.
        switch (tag) {
            case "app2 recharge req":
                handleRechargeResponse(resp);
                break;
            case "app2 my wallet req":
                handleWalletResponse(resp);
                break;
        }
    }

    private void handleRechargeResponse(String r) {
        // On an error reply nothing happens, so the recharge button stays disabled until a preset
        // is picked or the input text changes.
        if (!RespErrorManager.hasError(r)) {
            try {
                JSONObject json = new JSONObject(r);
                String orderData = json.getString("data");
                // The order data from the reply's "data" field and the amount as text go to
                // whichever subscriber handles "show pay". For example, the 50 preset is sent as
                // "50.0".
                EventBridge.post(new AuthEvent("show pay", orderData, rechargeAmount + ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Enabled again even if JSON parsing failed, as long as the reply had no error.
            rechargeButton.setEnabled(true);
        }
    }

    private void handleWalletResponse(String r) {
        // The labels change only when the reply has no error and its status is "success";
        // otherwise the previous text stays.
        if (!RespErrorManager.hasError(r)) {
            try {
                JSONObject json = new JSONObject(r);
                String status = json.getString("status");
                if (status.equals("success")) {
                    // Both values are read from the "data" object, and the "" prefix turns the
                    // result into text.
                    balanceText.setText("" + JsonUtils.getString(json.getJSONObject("data"), "balance"));
                    freezeText.setText("" + JsonUtils.getString(json.getJSONObject("data"), "freeze"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onData(Event2 event) {
        switch (event.type) {
            // Handles the "pay success" key registered in onCreate by asking for a success message
            // to be shown.
            case "pay success":
                UserEvent event1 = (UserEvent) event;
                //弹窗
                EventBridge.post(new CodedItem("show message", "充值成功"));
                break;
        }
    }


    /**
     * Main-thread handler for payment results sent as messages with what equal to 1 and a Map in
     * obj. PayResult parses the map, and the status checked below opens PaySuccessActivity with
     * the amount as text under "rechargeMoney". Any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyWalletActivity.this, "", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MyWalletActivity.this, PaySuccessActivity.class);
                        intent.putExtra("rechargeMoney", rechargeAmount + "");
                        startActivity(intent);
                    } else {
                        Toast.makeText(MyWalletActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
