/*
 * Resets a forgotten password in two server rounds. First, a phone-number check leads to an SMS
 * code request; then a reset request carries the mobile, code and new password. Each request reads
 * the region dial code from RegionCodeManager2's selected index when it is built, and
 * RegionCodeActivity changes that selection. Text watchers keep the code and submit buttons
 * enabled only when the inputs allow it. Replies for the three tags in REQUEST_TYPES come back
 * through onResponse while the activity sits between onResume and onPause, and a successful reset
 * logs the user out and opens LoginByPassActivity.
 */
package com.evlato.liuda.ui.screen.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.login2.CheckUserNameRequest;
import com.evlato.liuda.netWork.request.login2.ResetPassRequest;
import com.evlato.liuda.netWork.request.login2.VcodeRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.SoleButton;
import com.evlato.liuda.ui.customUI.buttons.countdowns.CountdownTextButton;
import com.evlato.liuda.ui.customUI.buttons.countdowns.NewVcodeButton;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import com.evlato.liuda.control.app1.event.CodedItem;

public class ForgetPassActivity extends BaseSwipeBackActivity implements ResponseListener {
    private TextView regionText;

    private EditText mobileInput;
    private EditText vcodeInput;
    private EditText passInput;

    /**
     * These tags are registered with HttpManager in onResume and removed in onPause, and
     * onResponse uses the same literal strings as its case labels, so a tag changed here must
     * change there too.
     */
    public static final String[] REQUEST_TYPES = {
            "check user name req",
            "reset pass req",
            "vcode req"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);

        SoleHeader header = (SoleHeader) findViewById(R.id.header);
        header.setTitle(R.string.reset_pass_title);

        BackButtonFactory factory = BackButtonFactory.getInstance();
        header.addToTlContainer(factory.createBackButton(this, R.layout.close_button_sole));

        regionText = (TextView) findViewById(R.id.inputRegion);
        // This label carries a "+" prefix, while onActivityResult later writes the code without
        // one.
        if (!StringTools.isBlank(UserInfoManager.getInstance().getUserData().getArea_code())) {
            regionText.setText("+" + UserInfoManager.getInstance().getUserData().getArea_code());
        }
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(ForgetPassActivity.this, RegionCodeActivity.class);
                // Request code 1 equals Activity.RESULT_FIRST_USER, which is the value
                // onActivityResult compares against.
                startActivityForResult(intent, 1);
            }
        });

        mobileInput = (EditText) findViewById(R.id.inputMobile);
        vcodeInput = (EditText) findViewById(R.id.inputVcode);
        passInput = (EditText) findViewById(R.id.inputPass);

        final NewVcodeButton vcodeButton = (NewVcodeButton) findViewById(R.id.btnVcode);
        vcodeButton.setEnableBgColor(R.drawable.btn_with_corners3);
        vcodeButton.setEnableBgColor(0);
        vcodeButton.setUnableBgColor(0);
        View submitButton = findViewById(R.id.btnSubmit);

        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The button stays disabled until a check-user-name or code response re-enables
                // it, so clicks are ignored while a request is out. An invalid number is reported
                // through EventBridge instead of a toast.
                if(isMobileValid()) {
                    sendVcode();
                    vcodeButton.setEnabled(false);
                }
                else {
                    EventBridge.post(new CodedItem("show message", ForgetPassActivity.this.getString(R.string.mobile_err)));
                }

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The checks short-circuit left to right. An invalid mobile stops the chain with
                // no message, because isMobileValid shows none. The code and password checks each
                // toast their own error, and the password is only checked after the code passes.
                if(isMobileValid() && isVcodeValid() && isPasswordValid()) {
                    submitResetPass();
                }
            }
        });


        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A mobile change re-evaluates both buttons, because the code button depends on
                // the mobile being valid and the submit button on it being non-blank.
                updateSubmitButton();
                updateVcodeButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The code button's label is colored with an HTML font wrap: gray while disabled and orange
     * while enabled. For example, with region 86 a 10-digit number gives gray and disabled, and 11
     * digits give orange and enabled.
     */
    private void updateVcodeButton() {
        NewVcodeButton vcodeButton = (NewVcodeButton)findViewById(R.id.btnVcode);
        if(!isMobileValid()) {
            vcodeButton.setEnabled(false);
            vcodeButton.setText(StringTools.fromHtml(StringTools.wrapColor("获取验证码", "#CCCCCC")));
        }
        else {
            vcodeButton.setEnabled(true);
            vcodeButton.setText(StringTools.fromHtml(StringTools.wrapColor("获取验证码", "#FFA400")));
        }
    }


    /**
     * Only blankness is tested here. Length rules are applied on submit by the isXValid methods,
     * which also show toasts.
     */
    private void updateSubmitButton() {
        SoleButton submitButton = (SoleButton)findViewById(R.id.btnSubmit);

        if(StringTools.isBlank(mobileInput.getText().toString()) ||
                StringTools.isBlank(vcodeInput.getText().toString()) ||
                StringTools.isBlank(passInput.getText().toString())) {
            submitButton.setEnabled(false);
        }
        else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart. The watchers were attached in onCreate, so the setText
        // inside prefillMobileField fires onTextChanged and refreshes both buttons.
        EditText editText = (EditText)findViewById(R.id.inputMobile);
        prefillMobileField(editText);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(ForgetPassActivity.this);
        HttpManager.getInstance().removeListeners(REQUEST_TYPES, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(ForgetPassActivity.this);
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_FIRST_USER is 1, the request code used when RegionCodeActivity is started from
        // the region label.
        if(requestCode == RESULT_FIRST_USER && resultCode == RESULT_OK) {
            Log.d("ResetPassActivity", "select region code:" + RegionCodeManager2.getInstance().getSelectedIndex());
            Log.d("ResetPassActivity", " region is:" + RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].name);
            RegionCodeManager2.RegionCode rcode =
                    RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
            // The label and the code button change here. Requests read the region from
            // RegionCodeManager2's selected index.
            regionText.setText("" + rcode.code);
            // The button is re-evaluated because the 11-digit rule only applies to region 86. A
            // 10-digit number becomes valid once another region is chosen.
            updateVcodeButton();
        }
    }

    /**
     * When user data already has a username, it is put in as the mobile, and the mobile and region
     * inputs are disabled and grayed. Otherwise both are enabled with opaque black text.
     */
    private void prefillMobileField(EditText mobileInput) {
        //如果接口本身已经有手机号码了就自动带出来
        if(!StringTools.isBlank(UserInfoManager.getInstance().getUserData().getUsername())) {
            mobileInput.setText(UserInfoManager.getInstance().getUserData().getUsername());
            mobileInput.setEnabled(false);
            mobileInput.setTextColor(0xFF7C7C7C);

            regionText.setEnabled(false);
            regionText.setTextColor(0xFF7C7C7C);
        }
        else {
            mobileInput.setEnabled(true);
            mobileInput.setTextColor(0xFF000000);
            regionText.setEnabled(true);
            regionText.setTextColor(0xFF000000);
        }
    }

    /**
     * A number is valid when it is non-empty and either is exactly 11 characters or the selected
     * region code is not "86". For example, "1380013800" (10 digits) fails under 86 but passes
     * under 852. Characters are not checked and no message is shown.
     */
    private boolean isMobileValid() {
        boolean flag = false;

        String mobile = mobileInput.getText().toString();
        //电话不能为空
        if(mobile.length() != 0) {
            String regionCode = "" + RegionCodeManager2.getInstance().
                    getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].code;
            //如果是中国手机号，长度只能是11位
            if(mobile.length() == 11 || !regionCode.equals("86")) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * A password must be at least 6 characters, with no upper bound. Empty input toasts
     * pass_empty, and "abc12" (5 characters) toasts pass_err and returns false.
     */
    private boolean isPasswordValid() {
        boolean flag = false;
        String pass = passInput.getText().toString();
        //密码不能为空
        if(pass.length() == 0) {
            CalloutManager.getInstance().showToast(R.string.pass_empty);
        }
        else if(pass.length() < 6) {
            CalloutManager.getInstance().showToast(R.string.pass_err);
        }
        else {
            flag = true;
        }
        return flag;
    }

    /**
     * The code must be exactly 6 characters. Empty input toasts vcode_empty, and "12345" or
     * "1234567" toast vcode_err.
     */
    private boolean isVcodeValid() {
        boolean flag = false;
        String vcode = vcodeInput.getText().toString();
        //验证码不能为空，且长度只能是6位
        if(vcode.length() == 0) {
            CalloutManager.getInstance().showToast(R.string.vcode_empty);
        }
        else if(vcode.length() != 6) {
            CalloutManager.getInstance().showToast(R.string.vcode_err);
        }
        else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onResponse(String type, String response) {
        // A type not listed here falls through and nothing happens.
        switch (type) {
            case "check user name req":
                handleCheckUserResponse(response);
                break;
            case "vcode req":
                handleVcodeResponse(response);
                break;
            case "reset pass req":
                handleResetPassResponse(response);
                break;
        }
    }

    /**
     * This builds the check-user-name request, not the code request. handleCheckUserResponse sends
     * the code request only after the server answers err 101. The region is read fresh from
     * RegionCodeManager2 on each call.
     */
    private void sendVcode() {
        String mobile = mobileInput.getText().toString();

        RequestPackage requestPackage = CheckUserNameRequest.buildCheckUserName(
                "" + RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].code,
                mobile);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * This builds the SMS code request and is called only from handleCheckUserResponse when err is
     * 101.
     */
    private void checkUserName() {
        String mobile = mobileInput.getText().toString();

        RequestPackage requestPackage = VcodeRequest.buildVcode(
                "" + RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].code,
                mobile);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private void submitResetPass() {
        Log.d("ResetPassActivity", "reset pass submit !");

        String mobile = mobileInput.getText().toString();
        String vcode = vcodeInput.getText().toString();
        String pass = passInput.getText().toString();

        // The region is read at submit time, so the current selection is sent even if it changed
        // after the code was requested.
        RequestPackage requestPackage = ResetPassRequest.buildResetPass(
                "" + RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].code,
                mobile, vcode, pass);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private void handleResetPassResponse(String response) {
        // The body is parsed only when handleError returns false. A status other than "success",
        // or a parse failure, leaves the screen unchanged with no message.
        if(!RespErrorManager.handleError(response)) {
            try {
                JSONObject respJson = new JSONObject(response);
                if (respJson.getString("status").equals("success")) {
                    CalloutManager.getInstance().showToast(R.string.reset_success_tip);

                    // The current session is cleared before the password-login screen opens.
                    // finish removes this screen from the back stack.
                    UserInfoManager.getInstance().logout();

                    startActivity(new Intent(ForgetPassActivity.this, LoginByPassActivity.class));
                    finish();
                }
            }
            catch (JSONException e) {

            }
        }
    }

    private void handleCheckUserResponse(String resp) {
        // The code button is re-enabled whatever the outcome. err 101 continues to the code
        // request, while any other err, a missing err, or an unparsable body shows the "number not
        // registered" toast.
        CountdownTextButton vcodeButton = (CountdownTextButton) findViewById(R.id.btnVcode);
        vcodeButton.setEnabled(true);
        try {
            JSONObject respJson = new JSONObject(resp);
            int err = respJson.getInt("err");

            if(err == 101) {
                Log.d("ResetPassActivity", "mobile is valid");
                checkUserName();
            }
            else {
                Log.d("ResetPassActivity", "mobile is invalid");
                CalloutManager.getInstance().showHtmlToast("手机号不存在，请先注册");
            }
        }
        catch (JSONException e) {
            CalloutManager.getInstance().showHtmlToast("手机号不存在，请先注册");
        }
    }

    private void handleVcodeResponse(String resp) {
        CountdownTextButton vcodeButton = (CountdownTextButton) findViewById(R.id.btnVcode);
        vcodeButton.setEnabled(true);
        // The body is parsed only when handleErrorWithPrefix returns false. data 1 shows vcode_tip
        // and calls start(60) on the button. Any other data value leaves the button enabled with
        // no message, and parse failures are only printed.
        boolean flag = RespErrorManager.handleErrorWithPrefix(resp, "");

        if(!flag) {
            try {
                JSONObject respJson = new JSONObject(resp);
                if(respJson.getInt("data") == 1) {
                    CalloutManager.getInstance().showToast(R.string.vcode_tip);
                    vcodeButton.start(60);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
