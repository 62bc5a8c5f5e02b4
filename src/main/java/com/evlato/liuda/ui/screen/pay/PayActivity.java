/*
 * Shows a checkout screen built from intent extras and turns a payment result message into a
 * success or failure outcome. onCreate reads the extras, binds the views and fills them through
 * updateViews; the handler takes result maps sent as message code 1 and, on status "9000", opens
 * PaySuccessActivity with the price. The flag extra controls leaving: when it is present, both the
 * header back button and the back key go through showLeaveDialog instead of closing at once. The
 * activity is registered with HttpManager for the topics array only between onResume and onPause.
 */
package com.evlato.liuda.ui.screen.pay;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

import java.util.Map;

public class PayActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * The same array goes to both addListeners and removeListeners, so registration and removal
     * always match.
     */
    public static final String[] topics = {};
    private BackButton backButton;
    private TextView idText, priceText, balanceText, balance2Text, otherMoneyText;
    private WqButton payButton;
    private RelativeLayout balanceLayout, otherMoneyLayout;
    private String taskId, money, balance, idStr, flag;
    private String price;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the activity, normally the main thread, and handleMessage can touch views and
     * show toasts directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj must be a Map, or this cast throws a ClassCastException; the
                    // PayResult built from it is then asked for its status.
                    PayResult payResult = new PayResult((Map) msg.obj);
                    payResult.getResult();
                    // Only the exact string "9000" counts as success; TextUtils.equals returns
                    // false against a null status, so a missing status ends in the failure branch.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        //支付成功
                            Toast successToast = Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT);
                            VdsAgent.showToast(successToast);
                            // The price extra is forwarded so the success screen can show the
                            // amount, since that screen prefers price over rechargeMoney.
                            Intent toRecordIntent = new Intent(PayActivity.this, PaySuccessActivity.class);
                            toRecordIntent.putExtra("price",price);
                            PayActivity.this.startActivity(toRecordIntent);
                    }
                    else {
                            Toast failToast = Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT);
                            VdsAgent.showToast(failToast);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("收银台");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Any non-null flag, even an empty string, asks for confirmation; without the
                // extra the screen simply closes.
                if(flag != null) {
                    showLeaveDialog();
                } else {
                    finish();
                }            }
        });

        // Missing extras come back as null, and the string concatenations in updateViews then show
        // the text "null", e.g. "￥null" for a missing price.
        taskId = this.getIntent().getStringExtra("taskid");
        money = this.getIntent().getStringExtra("money");
        price = this.getIntent().getStringExtra("price");
        balance = this.getIntent().getStringExtra("balance");
        idStr = this.getIntent().getStringExtra("idstr");
        flag = this.getIntent().getStringExtra("flag");
        // bindViews must run before updateViews, which writes into the views it assigns.
        bindViews();
        updateViews();

        payButton = (WqButton) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                payButton.setEnabled(false);
            }
        });
    }

    private void showLeaveDialog(){
        DialogData dd = new DialogData();
        dd.title = "确认要离开？";
        dd.content = "你的任务已生成，请尽快完成支付。";
        dd.btnLabel1 = "继续支付";
        dd.btnLabel2 = "确定离开";

        final CommonDialog dialog = CommonDialog.newInstance(dd);
        // Not cancelable, so back presses and outside taps don't close it; the user has to pick
        // one of its two buttons.
        dialog.setCancelable(false);
        FragmentManager fragmentManager = getFragmentManager();
        VdsAgent.showDialogFragment(dialog, fragmentManager, "CommonDialog");

        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The first button only closes the dialog, leaving the user on this screen to pay.
                dialog.dismiss();
            }
        });

        dialog.setButton2Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The second button closes the dialog and then the activity.
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a flag, the back key shows the leave dialog and the event is consumed. Otherwise
        // it is passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(flag != null){
                showLeaveDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        idText = (TextView) findViewById(R.id.tv_id);
        priceText = (TextView) findViewById(R.id.tv_price);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balance2Text = (TextView) findViewById(R.id.tv_balance2);
        otherMoneyText = (TextView) findViewById(R.id.tv_other_money);
        balanceLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        otherMoneyLayout = (RelativeLayout)findViewById(R.id.relativeLayout2);
    }

    private void updateViews() {
        idText.setText(idStr);
        priceText.setText("￥" + price);
        balanceText.setText("账户余额" + balance + "元");

        // A money value of exactly "0" hides the balance and other-money rows and shows the whole
        // price on the balance line, e.g. price "50" gives "￥50". Any other value, null included,
        // shows the two parts separately, e.g. balance "30" and money "20" give "￥30" and "￥20".
        if ("0".equals(money)) {
            balance2Text.setText("￥" + price);
            balanceLayout.setVisibility(View.GONE);
            otherMoneyLayout.setVisibility(View.GONE);
        } else {
            balance2Text.setText("￥" + balance);
            otherMoneyText.setText("￥" + money);
        }
    }

    @Override
    public void onResponse(String url, String content) {
        switch (url) {

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so the activity is a listener only while it is
        // in the foreground.
        HttpManager.getInstance().addListeners(topics, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListeners(topics, this);
    }
}
