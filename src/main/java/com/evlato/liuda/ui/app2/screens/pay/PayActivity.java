/*
 * Shows an order-payment screen filled from intent extras and, on tapping pay, sends a
 * confirm-payment request through HttpManager. The reply reaches onResponse only while the
 * activity is resumed, because the listener is added in onResume and removed in onPause. A reply
 * whose data is "1" opens PaySuccessActivity straight away; any other status is posted as a "show
 * pay" AuthEvent. A "pay success" event from EventBridge also opens the success screen; it is
 * registered in onCreate and unregistered in onDestroy. When a source flag is present, both the
 * header back button and the hardware back key ask for confirmation before leaving for
 * MyOrderActivity.
 */
package com.evlato.liuda.ui.app2.screens.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.model.app2.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.task.ConfirmPaymentRequest;
import com.evlato.liuda.thirdPart.login.event.AuthEvent;
import com.evlato.liuda.thirdPart.login.event.UserEvent;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;
import com.evlato.liuda.ui.app2.customUi.dialogs.CommonDialog;
import com.evlato.liuda.ui.app2.screens.myOrders.MyOrderActivity;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;

import java.util.Map;

import org.json.JSONObject;
import com.evlato.liuda.ui.screen.pay.PayResult;

public class PayActivity extends BaseSwipeBackActivity implements DataCallback, ResponseListener {

    /**
     * EventBridge keys for this activity; onData must have a case for each key listed here.
     */
    public static final String[] eventKeys = new String[]{"pay success"};
    /**
     * HttpManager response keys; each must match a case label in onResponse, or its replies are
     * ignored.
     */
    public static final String[] confirmPayKeys = new String[]{"confirm pay req"};
    /**
     * Amount left to pay after the balance is used, and the amount sent in the confirm request;
     * fillViews treats the exact string "0" as fully covered by the balance.
     */
    private String money;
    private String price;
    private String balance;
    private String idStr;
    private WqButton payButton;
    private TextView idText;
    private TextView priceText;
    private TextView balanceText;
    private TextView balancePayText;
    private TextView otherMoneyText;
    private RelativeLayout remainingPayLayout;
    private RelativeLayout payMethodLayout;
    private String payStatus;
    private String taskId;
    private BackButton backButton;//回退键
    /**
     * Non-null means the task was just created: back actions show the leave dialog, and the flag
     * is forwarded to MyOrderActivity.
     */
    private String sourceFlag;//界面来源标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);


        Header header = (Header) findViewById(R.id.header);
        header.setTitle("订单支付");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // sourceFlag is assigned further down in onCreate, but a click can only arrive
                // after onCreate returns, so the value is already set.
                if (sourceFlag != null) {
                    showExitDialog();//弹出信息框
                } else {
                    finish();
                }
            }
        });
        taskId = getIntent().getStringExtra("taskid");
        money = getIntent().getStringExtra("money");
        price = getIntent().getStringExtra("price");
        balance = getIntent().getStringExtra("balance");
        idStr = getIntent().getStringExtra("idstr");
        sourceFlag = getIntent().getStringExtra("flag");

        // bindViews must run before fillViews, which writes into the views it looks up; both need
        // the extras read just above.
        bindViews();

        fillViews();

        payButton = (WqButton) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot queue duplicate confirm requests; onResponse
                // re-enables it when the reply for this key arrives.
                payButton.setEnabled(false);
                RequestPackage requestPackage = ConfirmPaymentRequest.build(money, taskId);
                HttpManager.getInstance().addRequest(requestPackage);
            }
        });

        EventBridge.register(eventKeys, this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "", Toast.LENGTH_SHORT).show();
                        //跳转到付款成功界面
                        Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("price", price);
                        startActivity(intent);
                    } else {
                        Toast.makeText(PayActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * 显示确定退出界面
     */
    private void showExitDialog() {
        DialogData data = new DialogData();
        data.title = "确认要离开？";
        data.content = "你的任务已生成，请尽快完成支付。";
        data.btnLabel1 = "继续支付";
        data.btnLabel2 = "确认离开";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        // Not cancelable, so the user has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "CommonDialog");

        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Leaving goes to the order list with the same flag, and finish() removes the payment
        // screen from the back stack.
        dialog.setButton2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //跳转到相应界面
                Intent intent = new Intent(PayActivity.this, MyOrderActivity.class);
                intent.putExtra("flag", sourceFlag);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only consumes the back key when sourceFlag is set; otherwise the default handling closes
        // the activity as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && sourceFlag != null) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        idText = (TextView) findViewById(R.id.tv_id);
        priceText = (TextView) findViewById(R.id.tv_price);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balancePayText = (TextView) findViewById(R.id.tv_balance2);
        otherMoneyText = (TextView) findViewById(R.id.tv_other_money);
        remainingPayLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        payMethodLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
    }

    private void fillViews() {
        idText.setText(idStr);
        // Concatenating with "" turns a missing extra into the text "null" rather than throwing.
        priceText.setText("" + price);
        balanceText.setText("" + balance + "");

        // Example: money "0" and price "50" shows 50 as the balance payment and hides the
        // remaining-amount and pay-method rows. Money "20" with balance "30" shows 30 and 20
        // instead. The check is a string comparison, so "0.00" takes the else branch.
        if ("0".equals(money)) {
            balancePayText.setText("" + price);
            remainingPayLayout.setVisibility(View.GONE);
            payMethodLayout.setVisibility(View.GONE);
        } else {
            balancePayText.setText("" + balance);
            otherMoneyText.setText("" + money);
        }
    }

    @Override
    public void onResponse(String key, String data) {
        switch (key) {
            case "confirm pay req":
                // Re-enabled before the error check, so a failed reply also lets the user retry.
                payButton.setEnabled(true);
                if (!RespErrorManager.hasError(data)) {
                    try {
                        JSONObject root = new JSONObject(data);
                        payStatus = JsonUtils.getString(root, "data");
                        // Status "1" means payment completed and goes straight to the success
                        // screen. Any other status is passed with the price in a "show pay"
                        // AuthEvent for whichever handler listens for it.
                        if (payStatus.equals("1")) {
                            Intent intent = new Intent(this, PaySuccessActivity.class);
                            intent.putExtra("price", price);
                            startActivity(intent);
                            finish();
                        } else {
                            EventBridge.post(new AuthEvent("show pay", payStatus, price));
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the button is already re-enabled, so the
                        // screen stays usable.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with removeListeners in onPause, so confirm replies are delivered only while this
        // screen is in the foreground.
        HttpManager.getInstance().addListeners(confirmPayKeys, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListeners(confirmPayKeys, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBridge.unregister(eventKeys, this);
    }

    @Override
    public void onData(Event2 event) {
        switch (event.type) {
            case "pay success":
                // The cast assumes events under this key are UserEvent. The price shown comes from
                // the event's message, not from this activity's price field.
                UserEvent userEvent = (UserEvent) event;
                Intent intent = new Intent(this, PaySuccessActivity.class);
                intent.putExtra("price", userEvent.message);
                startActivity(intent);
                finish();
                break;
        }
    }
}
