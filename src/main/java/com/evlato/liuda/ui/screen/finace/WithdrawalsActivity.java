/*
 * Runs a cash withdrawal form: each resume registers with WithdrawalsManager and asks it for
 * account info, and when it calls back through onStrings with "WithdrawalsManager" the screen
 * shows the balance, the largest allowed amount, the masked payout account and the masked mobile.
 * The code button and the submit button each pass validateCash first, then send a
 * PhoneVcodeRequest or CashApplyRequest through HttpManager. Replies come back to onResponse by
 * the tags in shareTimeRequestTags. A manager flag of "0" replaces the code request with a
 * real-name dialog. A successful withdrawal opens WithdrawalsListActivity and closes this screen.
 */
package com.evlato.liuda.ui.screen.finace;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.finance.PayWayManager;
import com.evlato.liuda.control.app1.finance.WithdrawalsManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.account.CashApplyRequest;
import com.evlato.liuda.netWork.account.PhoneVcodeRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.countdowns.VcodeButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WithdrawalsActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    private View submitButton;
    private EditText cashInput;
    private EditText vcodeInput;
    /**
     * Holds the last amount parsed from cashInput. A failed parse leaves the old value, and it
     * starts at 0, so an unparsable first entry fails the allowed-amount check in validateCash.
     */
    private double cashAmount = 0;
    private VcodeButton vcodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdrawals_new);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.withdraw_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> buttons = new ArrayList<>();
        buttons.add(backButton);
        header.setLeftItems(buttons);

        vcodeInput = (EditText) findViewById(R.id.et_vcode);

        submitButton = findViewById(R.id.btnSubmit);
        // Submit starts disabled, and the watcher below enables it for any non-empty text, valid
        // or not. The amount itself is checked only when a button is tapped.
        submitButton.setEnabled(false);
        cashInput = (EditText) findViewById(R.id.tvCash);
        cashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    submitButton.setEnabled(false);
                }else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        vcodeButton = (VcodeButton) findViewById(R.id.btn_vcode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "提现设置");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "提现设置");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // Registration and the info request sit in onResume, so the account info is fetched again
        // each time the screen comes back to the foreground.
        WithdrawalsManager.getInstance().addListener(this);
        WithdrawalsManager.getInstance().requestInfo();
        // Both request tags are bound here and unbound in onDestroy, so HTTP replies reach
        // onResponse only between those two calls.
        HttpManager.getInstance().addListeners(shareTimeRequestTags, this);
    }

    /**
     * Builds a CommonDialog that can't be cancelled and has a single close button. Its content
     * wraps a web address in a colour span through StringTools.wrapColor.
     */
    private void showRealNameDialog() {
        DialogData data = new DialogData();
        data.title = "温馨提示";
        data.content = "为保障您的账户和资金安全，请前往电脑端（" + StringTools.wrapColor("www.sample-portal.example", "#369df4") + "）进行实名认证或修改操作，认证完成后即可提现。";
        data.btnLabel1 = "关闭";
        final CommonDialog dialog = CommonDialog.newInstance(data);
        dialog.setCancelable(false);
        FragmentManager fragmentManager = getFragmentManager();
        // A CommonDialog that is a DialogFragment is shown through VdsAgent.showDialogFragment;
        // otherwise show is called directly.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, "CommonDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
        }
        // The close listener is attached after the dialog is shown. Tapping it only dismisses the
        // dialog.
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().removeListeners(shareTimeRequestTags, this);
    }

    @Override
    public void onStrings(String... ss) {
        // Reacts only to the "WithdrawalsManager" key and ignores every other source. At least one
        // string must be passed.
        if (ss[0].equals("WithdrawalsManager")) {
            refreshBalance();
            // isDestroyed exists only from API 17, so on older devices the flag label and the
            // real-name dialog are never updated from this callback, although the balance still
            // refreshes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    WithdrawalsActivity.this != null &&
                    !isDestroyed() &&
                    !isFinishing()) {
                updateWithdrawButton();
            }
        }
    }

    private void updateWithdrawButton() {
        TextView tvFlag = (TextView) findViewById(R.id.tv_flag);

        // Flag "0" hides tv_flag and opens the real-name dialog, and "1" shows tv_flag. Any other
        // value leaves the label as it was.
        if (WithdrawalsManager.getInstance().getFlag().equals("0")) {
            tvFlag.setVisibility(View.GONE);
            showRealNameDialog();
        } else if (WithdrawalsManager.getInstance().getFlag().equals("1")) {
            tvFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the largest withdrawal tier strictly below the balance. For example, 120 gives 100,
     * and exactly 300 also gives 100 because the test is strict. 1.5 gives 1, and 1 or less gives
     * 0.
     */
    private int getStepAmount(double balance) {
        int amount = 0;
        if (balance > 300) {
            amount = 300;
        } else if (balance > 100) {
            amount = 100;
        } else if (balance > 50) {
            amount = 50;
        } else if (balance > 30) {
            amount = 30;
        } else if (balance > 10) {
            amount = 10;
        } else if (balance > 1) {
            amount = 1;
        }
        return amount;
    }

    /**
     * Fills the labels from WithdrawalsManager and PayWayManager. StringTools.replaceRangeWith
     * swaps the range 3 to 7 of the payout account and of the mobile for "*" before they are
     * shown.
     */
    private void refreshBalance() {
        TextView tvBalance = (TextView) findViewById(R.id.tvMoney);
        TextView money2 = (TextView) findViewById(R.id.tvMoney2);
        tvBalance.setText(Html.fromHtml("账户余额:" +
                StringTools.wrapColor((MoneyFormat.formatYuanSuffix(WithdrawalsManager.getInstance().getBalance())),
                        "#a0a0a0")));

        if (!(WithdrawalsManager.getInstance().getBalance() < 10)) {
            WithdrawalsManager.getInstance().getBalance();
        }
        // The shown withdrawable figure is the step tier, not the balance. validateCash still
        // accepts an amount equal to the balance, so an amount above the shown figure can pass.
        money2.setText(Html.fromHtml("可提现金额:" +
                StringTools.wrapColor(MoneyFormat.formatYuanSuffix(getStepAmount(WithdrawalsManager.getInstance().getBalance())),
                        "#a0a0a0")));
        TextView tvAlipay = (TextView) findViewById(R.id.tvAlipay);
        String account = PayWayManager.getInstance().getPayWay().account;
        tvAlipay.setText(StringTools.replaceRangeWith(account, "*", 3, 7));
        String mobile = WithdrawalsManager.getInstance().getMobile();
        TextView tv_number = (TextView) findViewById(R.id.tv_number);
        tv_number.setText("验证码将发送至您的手机：" + StringTools.replaceRangeWith(mobile, "*", 3, 7));

        // One drawable is used for the background and for both the enabled and the disabled
        // states, so the countdown state does not show in the background.
        vcodeButton.setBackgroundResource(R.drawable.bg_liuda_btn_large);
        vcodeButton.setEnableBgColor(R.drawable.bg_liuda_btn_large);
        vcodeButton.setUnableBgColor(R.drawable.bg_liuda_btn_large);
        // setOnClickListener replaces the earlier listener, so repeated manager callbacks leave
        // one handler on the code button.
        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A code is requested only after the typed amount passes validateCash.
                if (!validateCash()) {
                    return;
                }
                if (WithdrawalsManager.getInstance().getFlag().equals("0")) {
                    showRealNameDialog();
                } else {
                    // The button stays disabled until handleVcodeResponse re-enables it, so a
                    // second tap can't queue another code request in the meantime.
                    vcodeButton.setEnabled(false);
                    RequestPackage vcodeReq = PhoneVcodeRequest.create();
                    HttpManager.getInstance().addRequest(vcodeReq);
                }
            }
        });
    }

    public void onClickCash(View view) {
        // An empty code is rejected before the amount is read. The amount is parsed again here,
        // and validateCash checks it again before submitting.
        if (vcodeInput.getText().toString().trim().equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入验证码");
            return;
        }
        try {
            String amountStr = cashInput.getText().toString();
            cashAmount = Double.parseDouble(amountStr);
        } catch (Exception e) {
        }
        if (!validateCash()) {
            return;
        }
        // Submit stays disabled until handleWithdrawResponse runs, so another CashApplyRequest
        // can't be sent while one is pending.
        submitButton.setEnabled(false);
        requestWithdraw(cashAmount, vcodeInput.getText().toString().trim());
    }

    /**
     * Re-parses cashInput and applies three checks in order: the amount must be exactly 1, 10, 30,
     * 50, 100 or 300, no more than the balance, and no more than 500000. For example, "10.0"
     * parses to 10 and passes the first check, and "15" fails it. With a balance of 40, "50"
     * passes the tier check but fails the balance check. Each failure shows its own toast and
     * returns false.
     */
    private boolean validateCash() {
        try {
            String amountStr = cashInput.getText().toString();
            cashAmount = Double.parseDouble(amountStr);
        } catch (Exception e) {
        }

        if (cashAmount != 1 && cashAmount != 10 && cashAmount != 30 && cashAmount != 50 && cashAmount != 100 && cashAmount != 300) {
            CalloutManager.getInstance().showHtmlToast("只能输入1/10/30/50/100/300元整");
            return false;
        }

        if (cashAmount > WithdrawalsManager.getInstance().getBalance()) {
            CalloutManager.getInstance().showHtmlToast("提现金额不得大于账户余额");
            return false;
        }

        // upper limit for a single withdrawal
        if (cashAmount > 500000.0) {
            CalloutManager.getInstance().showHtmlToast("提现金额不得大于" + 500000.0);
            return false;
        }

        return true;
    }

    /**
     * These strings must match the case labels in onResponse. They are registered in onResume and
     * removed in onDestroy.
     */
    public static final String[] shareTimeRequestTags = new String[]{
            "application for withdrawals req",//申请提现
            "phone vcode req"//申请验证码
    };

    @Override
    public void onResponse(String tag, String response) {
        switch (tag) {
            case "application for withdrawals req":
                handleWithdrawResponse(response);
                break;
            case "phone vcode req":
                handleVcodeResponse(response);
                break;
        }
    }

    private void handleVcodeResponse(String r) {
        // The button is re-enabled before the error check, so a failed request still lets the user
        // ask again.
        vcodeButton.setEnabled(true);
        if (RespErrorManager.handleErrorWithPrefix(r, "")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(r);
            int data = JsonUtils.getInt(json, "data");
            // A reply counts as sent when "data" is 1 or when the raw text contains "true". Either
            // way a 60-second countdown starts. Any other reply changes nothing on screen.
            if (data == 1) {
                CalloutManager.getInstance().showToast(R.string.vcode_tip);
                vcodeButton.sourcePage = "WithdrawalsActivity";
                vcodeButton.startCountdown(60);
            } else if (r.contains("true")) {
                CalloutManager.getInstance().showToast(R.string.vcode_tip);
                vcodeButton.sourcePage = "WithdrawalsActivity";
                vcodeButton.startCountdown(60);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestWithdraw(double amount, String vcode) {
        RequestPackage withdrawalsReq = CashApplyRequest.create(amount, vcode);
        HttpManager.getInstance().addRequest(withdrawalsReq);
    }

    private void handleWithdrawResponse(String r) {
        // Submit is re-enabled before the reply is examined, so every outcome, error or not,
        // allows another attempt.
        submitButton.setEnabled(true);
        if (RespErrorManager.handleError(r)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(r);
            // The reply must hold an "info" object with a "status" string. "fail" shows
            // info.error, and "success" moves to the list. Parse errors fall into the empty catch,
            // and nothing is shown.
            JSONObject info = json.getJSONObject("info");
            String status = info.getString("status");

            if (status.equals("fail")) {
                CalloutManager.getInstance().showHtmlToast(json.getJSONObject("info").getString("error"));
                submitButton.setEnabled(true);
            } else if (status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("提现成功，请等待审核");
                gotoWithdrawalsList();
            }
        } catch (Exception e) {
        }
    }

    private void gotoWithdrawalsList() {
        Intent intent = new Intent(this, WithdrawalsListActivity.class);
        startActivity(intent);
        // finish removes the form from the back stack, so going back from the list does not return
        // to it.
        finish();
    }

}
