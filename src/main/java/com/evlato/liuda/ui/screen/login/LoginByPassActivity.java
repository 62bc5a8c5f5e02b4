/*
 * Runs the password login screen: a region selector, mobile and password fields, a submit button,
 * and links to password recovery and to SMS-code login. The submit button is enabled only while
 * both fields are non-blank. submitLogin sends the mobile, the password and the regionCode field
 * through HttpManager. Responses reach onResponse while the activity is resumed, since the "login
 * req" listener is added in onResume and removed in onPause. A response without error loads the
 * user data, opens the main page and finishes this screen. onResume also finishes the screen at
 * once when UserInfoManager already holds a token.
 */
package com.evlato.liuda.ui.screen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.login2.LoginRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByPassActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * Sent with every login. It starts as "86" and is replaced only after the region picker
     * returns RESULT_OK, using the singleton's selected entry.
     */
    private String regionCode = "86";

    /**
     * Views are looked up once in onCreate and reused by the watchers, refreshSubmitButton and
     * submitLogin.
     */
    private TextView regionView;
    private EditText mobileInput;
    private EditText passInput;
    private View submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_pass);

        SoleHeader header = (SoleHeader)findViewById(R.id.header);
        header.setTitle("密码登录");
        header.addToTlContainer(BackButtonFactory.getInstance().createBackButton(this,R.layout.close_button_sole));

        regionView = (TextView)findViewById(R.id.inputRegion);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(LoginByPassActivity.this,RegionCodeActivity.class);
                // Request code 1 is matched in onActivityResult, which reads the chosen region
                // from RegionCodeManager2 rather than from the result Intent.
                startActivityForResult(intent,1);
            }
        });

        mobileInput = (EditText) findViewById(R.id.inputMobile);
        passInput = (EditText) findViewById(R.id.inputPass);
        submitButton = findViewById(R.id.btnSubmit);
        TextView btnForget = (TextView)findViewById(R.id.btnForget);
        ImageView imgLogin = (ImageView)findViewById(R.id.imageLogin);
        ImageLoadCenter.getInstance().loadImageWithError("http://portal.example/wap/images/reg-banner.jpg",imgLogin,0,0);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitLogin();
            }
        });

        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openForgetPass();
            }
        });

        // Both watchers call refreshSubmitButton on every edit, so the button follows the current
        // content of the two fields.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.btnLginVcode).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                goToCodeLogin();
            }
        });
    }
    private void goToCodeLogin(){
        startActivity(new Intent(this,LoginByCodeActivity.class));
        // finish() removes this screen, so pressing back on the code screen does not return here.
        finish();
    }
    /**
     * Disabled while either field is blank, e.g. a filled mobile with an empty password. Until the
     * first edit, the button keeps the state the layout gives it.
     */
    private void refreshSubmitButton(){
        String mobileValue = mobileInput.getText().toString();
        String passValue = passInput.getText().toString();
        if(StringTools.isBlank(mobileValue) || StringTools.isBlank(passValue)){
            submitButton.setEnabled(false);
        }else{
            submitButton.setEnabled(true);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                Log.d("LoginByPass","select region code:"+RegionCodeManager2.getInstance().getSelectedIndex());
                Log.d("LoginByPass"," region is:"+ RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].name);
                RegionCodeManager2.RegionCode code = RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
                // Shows the bare number without a "+" prefix, then stores the same string in
                // regionCode for the next submitLogin.
                regionView.setText(code.code+"");
                LogUtils.logWarning("LoginByPass",code.code+"");
                regionCode = code.code+"";
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the screen becomes visible, before onResume, so the mobile field
        // is enabled again on each return.
        enableMobileInput();

        resetState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        HttpManager.getInstance().removeListener("login req",this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // Paired with removeListener in onPause; while paused, this activity is not registered for
        // "login req".
        HttpManager.getInstance().addListener("login req", this);

        UpdateManager.getInstance().showUpdateDialog(this);
        UpdateManager.getInstance().showUpgradeDialog(this);

        // Checked on every resume after the listener is added; finishing here closes the screen
        // when a token is already present.
        if(UserInfoManager.getInstance().hasWeiqtoken()){
            this.finish();
        }
    }

    private void enableMobileInput() {
        EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        inputMobile.setEnabled(true);
    }


    private void resetState(){

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Application.flag = false;
    }

    private void submitLogin() {
        Log.d("LoginByPass", "on click login...");
        String mobileValue = mobileInput.getText().toString();
        String passValue = passInput.getText().toString();
        // The mobile is checked first, so with both fields empty only the mobile-empty toast
        // shows. A request is built only when both fields have at least one character.
        if (mobileValue.length() <= 0) {
            CalloutManager.getInstance().showToast(R.string.mobile_is_empty);
        } else if (passValue.length() <= 0) {
            CalloutManager.getInstance().showToast(R.string.pass_empty);
        } else {
            RequestPackage req = LoginRequest.buildLogin(mobileValue, passValue,regionCode);
            HttpManager.getInstance().addRequest(req);
        }
    }

    private void openForgetPass() {
        Log.d("LoginByPass", "on click forget...");

        startActivity(new Intent(this, ForgetPassActivity.class));
    }

    @Override
    public void onResponse(String requestTag, String responseString) {
        Log.d("LoginByPass","response type: " + requestTag+"    response:"+responseString);
        // requestTag is not checked, because "login req" is the only tag registered. When no error
        // is reported, the data object goes to UserInfoManager, the main link page opens and this
        // screen finishes. A JSONException is printed and leaves the screen open.
        if (!RespErrorManager.handleErrorWithPrefix(responseString,"")) {
            try{
                JSONObject responseObj = new JSONObject(responseString);
                JSONObject data = responseObj.getJSONObject("data");
                if(data == null){
                    Log.d("LoginByPass","data is null...");
                }else{
                    Log.d("LoginByPass","data is not null!!!");
                }
                UserInfoManager.getInstance().loadUserData(data);


                MainActivity.openLinkPage(this,"5");
                finish();
                Log.d("LoginByPass",UserInfoManager.getInstance().getUserData().toString());
            }catch (JSONException ex){
                ex.printStackTrace();
            }

        }

    }
}
