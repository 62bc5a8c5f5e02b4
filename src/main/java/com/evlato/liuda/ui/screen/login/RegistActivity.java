/*
 * Registers a new account from region, mobile number, verification code and password. Getting a
 * code takes two requests: the number is checked first, and the code request is sent only when the
 * check does not report the number as registered. Typed values are mirrored into the shared
 * AppInfo, where the validators read them, while submitRegist reads the fields directly.
 * onResponse dispatches by key, and only while the screen is resumed. A successful registration
 * loads the returned user data, opens a link page and closes the screen.
 */
package com.evlato.liuda.ui.screen.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.AppInfo;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.request.login2.CheckUserNameRequest;
import com.evlato.liuda.netWork.request.login2.RegisterRequest;
import com.evlato.liuda.netWork.request.login2.VcodeRequest;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.CountdownButton;
import com.evlato.liuda.ui.customUI.buttons.countdowns.VcodeButton;
import com.evlato.liuda.ui.customUI.layouts.RegionMenu;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.more.MediaTermsActivity;
import com.evlato.liuda.ui.screen.more.PlatServiceActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 填写信息
 */
public class RegistActivity extends BaseActivity implements ResponseListener {

    /**
     * One key per request this screen handles. onResponse switches on the same strings, and any
     * key without a case there is ignored.
     */
    public static final String[] requestKeys = {"check user name req","vcode req", "regist by mobile req"};

    private RegionMenu regionMenu;
    private TextView regionText;

    /**
     * Starts as "86", matching the default region label set in onCreate. This value switches on
     * the 11-digit check in checkMobile. onActivityResult replaces it with the chosen region's
     * code.
     */
    private String regionCode = "86";
    /**
     * checkRegion blocks both the code request and registration when the region menu label equals
     * this text, and shows it as the toast.
     */
    private String invalidRegionMsg = "国家代码无效";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_regist_with_region);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.regist_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);

        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);

        header.setLeftItems(leftItems);

        regionMenu = (RegionMenu) findViewById(R.id.regionMenu);
        // The menu and the code text both open the picker with request code 1, the only code
        // onActivityResult handles.
        regionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(RegistActivity.this, RegionCodeActivity.class);
                RegistActivity.this.startActivityForResult(intent, 1);
            }
        });

        regionMenu.setRegion("中国");

        regionText = (TextView) findViewById(R.id.inputRegion);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(RegistActivity.this, RegionCodeActivity.class);
                RegistActivity.this.startActivityForResult(intent, 1);
            }
        });

        final EditText mobileInput = (EditText) findViewById(R.id.inputMobile);
        final EditText vcodeInput = (EditText) findViewById(R.id.inputVcode);
        final EditText passInput = (EditText) findViewById(R.id.inputPass);


        VcodeButton vcodeButton = (VcodeButton) findViewById(R.id.btnVcode);
        vcodeButton.setBackgroundResource(R.drawable.bg_liuda_btn_large);
        vcodeButton.setEnableBgColor(R.drawable.bg_liuda_btn_large);
        vcodeButton.setUnableBgColor(R.drawable.bg_liuda_btn_large);

        View submitButton = findViewById(R.id.btnSubmit);

        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);

        TextView serviceBtn = (TextView) findViewById(R.id.btnService);
        TextView termsBtn = (TextView) findViewById(R.id.btnMeidaTerms);

        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A code needs only a valid region and mobile. Password and terms are checked only
                // at submit.
                if (checkRegion() && checkMobile()){

                    requestVcode();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The checks run left to right and stop at the first failure, so one tap shows at
                // most one toast.
                if (checkRegion() && checkMobile() && checkPassword() && checkTerms()) {
                    submitRegist();
                }
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change to the mobile text is mirrored into AppInfo through setMobile.
                // checkMobile, requestVcode and fillMobile read the number back from there, not
                // from the field.
                AppInfo.getInstance().setMobile(mobileInput.getText().toString());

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
                // The entered code is mirrored through setVcode.
                AppInfo.getInstance().setVcode(vcodeInput.getText().toString());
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
                // The password is mirrored through setPassword, and checkPassword reads it from
                // there.
                AppInfo.getInstance().setPassword(passInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("RegistActivity", "on click service");
                Intent intent = new Intent(RegistActivity.this, PlatServiceActivity.class);
                RegistActivity.this.startActivity(intent);
            }
        });

        termsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("RegistActivity", "on click terms");
                Intent intent = new Intent(RegistActivity.this, MediaTermsActivity.class);
                RegistActivity.this.startActivity(intent);
            }
        });


        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. super.onKeyDown is not called, and false is returned for every
        // key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so a number stored in AppInfo is put back into the field after
        // returning from another screen. Setting the text fires the mobile watcher, which writes
        // the same value back.
        EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        this.fillMobile(inputMobile);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // The listener exists only between onResume and onPause. A response that arrives while the
        // picker or a terms screen is in front is not delivered here.
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.d("RegistActivity", "select region code:" + RegionCodeManager2.getInstance().getSelectedIndex());
            Log.d("RegistActivity", " region is:" + RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].name);
            // The region comes from the index RegionCodeActivity stored in RegionCodeManager2,
            // because the result Intent carries no extras. For example, picking a row whose code
            // is 852 sets the text and regionCode to "852", which turns off the 11-digit check.
            RegionCodeManager2.RegionCode region = RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
            regionText.setText("" + region.code);
            regionMenu.setRegion(region.name);

            regionCode = region.code + "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the stored mobile is blank, the field is left as it is, so text already typed survives.
     * The field is enabled either way.
     */
    private void fillMobile(EditText inputMobile) {
        if(!StringTools.isBlank(AppInfo.getInstance().getMobile())) {
            inputMobile.setText(AppInfo.getInstance().getMobile());
        }
        inputMobile.setEnabled(true);

    }

    /**
     * Compares the menu label, not regionCode, against invalidRegionMsg. Any other label passes.
     */
    private boolean checkRegion() {
        if (regionMenu.getRegion().equals(invalidRegionMsg)) {
            CalloutManager.getInstance().showHtmlToast(invalidRegionMsg);
            return false;
        }

        return true;
    }

    /**
     * For example, "1380013800" (10 digits) with regionCode "86" shows mobile_err. The same number
     * with "852" passes, because the length rule applies only to "86". An empty number fails for
     * every region.
     */
    private boolean checkMobile() {
        String mobile = AppInfo.getInstance().getMobile();
        if (mobile.length() == 0) {
            CalloutManager.getInstance().showToast(R.string.mobile_is_empty);
        } else if (mobile.length() != 11 && regionCode.equals("86")) {
            CalloutManager.getInstance().showToast(R.string.mobile_err);
            Log.d("RegistActivity", mobile.toString()+mobile.length());
        } else {
            return true;
        }

        return false;
    }

    /**
     * Needs at least 6 characters. The length counts the stored text as typed, spaces included,
     * while submitRegist sends the trimmed field value.
     */
    private boolean checkPassword() {
        String password = AppInfo.getInstance().getPassword();
        if (password.length() == 0) {
            CalloutManager.getInstance().showToast(R.string.pass_empty);
        } else if (password.length() < 6) {
            CalloutManager.getInstance().showToast(R.string.pass_err);
        } else {
            return true;
        }

        return false;
    }

    private boolean checkTerms() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        if (!checkBox.isChecked()) {
            CalloutManager.getInstance().showToast(R.string.check_terms_tip);
            return false;
        }

        return true;
    }

    /**
     * The button is disabled before the check request so repeated taps do not queue more. It is
     * re-enabled in onCheckUserName when the number is already registered, or in onVcodeResult
     * once the code response arrives.
     */
    private void requestVcode() {
        CountdownButton vcodeBtn = (CountdownButton)findViewById(R.id.btnVcode);
        vcodeBtn.setEnabled(false);

        String mobile = AppInfo.getInstance().getMobile();

        // This first request is the user-name check, not the code itself. The code is requested
        // only from onCheckUserName, through requestVcodeFallback.
        RequestPackage requestPackage = CheckUserNameRequest.buildCheckUserName(regionCode, mobile);

        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Second step, reached from onCheckUserName. It disables the button again and sends the code
     * request for the same region code and mobile.
     */
    private void requestVcodeFallback() {
        CountdownButton vcodeBtn = (CountdownButton)findViewById(R.id.btnVcode);
        vcodeBtn.setEnabled(false);

        String mobile = AppInfo.getInstance().getMobile();
        RequestPackage requestPackage = VcodeRequest.buildVcode(regionCode, mobile);

        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Reads the fields directly and trims them, unlike the validators, which read AppInfo. QQ,
     * WeChat and inviter are optional and may be sent as empty strings.
     */
    private void submitRegist() {
        EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        EditText inputVcode = (EditText)findViewById(R.id.inputVcode);
        EditText inputPass = (EditText)findViewById(R.id.inputPass);
        EditText inputQQ = (EditText)findViewById(R.id.inputQQ);
        EditText inputWeixin = (EditText)findViewById(R.id.inputWeixin);
        EditText inputInviter = (EditText)findViewById(R.id.inputInvite);

        String mobile = inputMobile.getText().toString().trim();
        String pass = inputPass.getText().toString().trim();
        String vcode = inputVcode.getText().toString().trim();

        RequestPackage requestPackage = RegisterRequest.buildRegister(regionCode, mobile, pass, vcode, inputQQ.getText().toString().trim(), inputWeixin.getText().toString().trim(), inputInviter.getText().toString().trim());//注册请求
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String key, String responseInfo) {
        switch (key) {
            case "check user name req":
                onCheckUserName(responseInfo);
                break;
            case "vcode req":
                onVcodeResult(responseInfo);
                break;
            case "regist by mobile req":
                onRegistResult(responseInfo);
                break;
        }
    }

    /**
     * err 101 stops the flow with the already-registered toast and re-enables the button. Any
     * other err, and also a response that is not JSON or lacks an integer err field, goes on to
     * the code request.
     */
    private void onCheckUserName(String responseInfo) {
        try {
            JSONObject jsonObject = new JSONObject(responseInfo);
            int err = jsonObject.getInt("err");

            if (err == 101) {
                Log.d("RegistActivity", "mobile is valid");
                CalloutManager.getInstance().showHtmlToast("该手机号已注册");

                CountdownButton vcodeBtn = (CountdownButton)findViewById(R.id.btnVcode);
                vcodeBtn.setEnabled(true);

            } else {
                Log.d("RegistActivity", "mobile is invalid");
                requestVcodeFallback();
            }
        } catch (JSONException e) {
            requestVcodeFallback();
        }

    }

    /**
     * Responses that RespErrorManager flags, or a response without a data object, leave the screen
     * open. The exception is only printed.
     */
    private void onRegistResult(String responseInfo) {
        if(!RespErrorManager.hasError(responseInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(responseInfo);
                JSONObject dataObj = jsonObject.getJSONObject("data");

                UserInfoManager.getInstance().loadUserData(dataObj);
                CalloutManager.getInstance().showHtmlToast("注册成功");

                MainActivity.openLinkPage(RegistActivity.this , "20007");

                finish();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The button is re-enabled before anything else, whatever the outcome, so a failed request can
     * be retried. The countdown starts only when data is the integer 1. Any other value, or
     * unparsable JSON, leaves the button plain and enabled.
     */
    private void onVcodeResult(String responseInfo) {
        CountdownButton vcodeBtn = (CountdownButton)findViewById(R.id.btnVcode);
        vcodeBtn.setEnabled(true);

        //检测错误
        if(!RespErrorManager.handleErrorWithPrefix(responseInfo, "")){
            try{
                JSONObject jsonObject = new JSONObject(responseInfo);
                int status = jsonObject.getInt("data");

                if(status == 1){
                    CalloutManager.getInstance().showToast(R.string.vcode_tip);
                    vcodeBtn.startCountdown(60);
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * It is public and takes a View, the form Android requires for android:onClick handlers
     * declared in a layout. It does the same as the serviceBtn listener.
     */
    public void goServiceReg(View v){
        Log.d("RegistActivity", "on click service");
        Intent intent = new Intent(this, PlatServiceActivity.class);
        this.startActivity(intent);
    }

    /**
     * Same form as goServiceReg. It does the same as the termsBtn listener.
     */
    public void goTermsReg(View v){
        Log.d("RegistActivity", "on click terms");
        Intent intent = new Intent(this, MediaTermsActivity.class);
        this.startActivity(intent);
    }

}
