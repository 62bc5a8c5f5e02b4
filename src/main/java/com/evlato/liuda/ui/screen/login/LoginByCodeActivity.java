/*
 * Runs the SMS-code login screen: the user picks a region, types a mobile number, asks for a code
 * and then logs in with it. Text watchers on both inputs re-check the code button and the login
 * button on every edit, while the chosen region lives in the shared RegionCodeManager2 singleton.
 * Its selected index is read by validation and by both requests. Both requests go through
 * HttpManager and come back to onResponse under the tags in REQUEST_TAGS, which are registered
 * between onResume and onPause. A successful login loads user data and opens the main page.
 */
package com.evlato.liuda.ui.screen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.login2.LoginByCodeRequest;
import com.evlato.liuda.netWork.request.login2.VcodeRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.SoleButton;
import com.evlato.liuda.ui.customUI.buttons.countdowns.NewVcodeButton;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class LoginByCodeActivity extends BaseSwipeBackActivity implements ResponseListener{
    /**
     * Each tag must match a case label in onResponse exactly; a registered tag with no matching
     * case reaches the default branch and is dropped.
     */
    public static final String[] REQUEST_TAGS = {"vcode req","login by code req"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_code);
        initHeader();
        bindInputWatchers();
        // Resets the shared selection to index 0 before initVcodeButton runs, because its
        // refreshVcodeButton call reads the region at that index through isMobileValid. A new
        // screen therefore starts on the first region, whatever another screen chose before.
        initRegionPicker();
        initVcodeButton();
        bindButtons();
        setupServiceTerm();
    }
    private void initHeader(){
        SoleHeader header = (SoleHeader)findViewById(R.id.header);
        header.setTitle("验证码登录");
        header.addToTlContainer(BackButtonFactory.getInstance().createBackButton(this,R.layout.close_button_sole));
        header.setDesp("未注册的手机号将自动注册账号");
        // The right-hand text acts as a link that replaces this screen with ThirdLoginActivity.
        TextView tvPerson = new TextView(this);
        tvPerson.setText("个人入口");
        tvPerson.setTextSize(17);
        tvPerson.setTextColor(0xFF333333);
        header.addToTrContainer(tvPerson);
        tvPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                goToThirdLogin();
            }
        });
    }
    private void goToThirdLogin(){
        startActivity(new Intent(this,ThirdLoginActivity.class));
        // finish() takes this screen off the back stack, so pressing back on the next screen does
        // not return here; goToPassLogin does the same.
        finish();
    }
    private void bindButtons(){
        SoleButton btnLogin = (SoleButton)findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The button is enabled by refreshLoginButton only when both fields are non-blank,
                // yet the code field is checked again here, and an empty one shows a toast instead
                // of sending.
                if(isVcodeFilled()){
                    requestLogin();
                }
            }
        });
        findViewById(R.id.btnLginPass).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                goToPassLogin();
            }
        });
    }
    private void goToPassLogin(){
        startActivity(new Intent(this,LoginByPassActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListeners in onPause, so the listener is added and removed once per
        // foreground period with the same tag array.
        HttpManager.getInstance().addListeners(REQUEST_TAGS,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(REQUEST_TAGS,this);
    }

    private void initVcodeButton(){
        final NewVcodeButton vcodeButton = (NewVcodeButton)findViewById(R.id.btnVcode);
        vcodeButton.setEnableBgColor(0);
        vcodeButton.setUnableBgColor(0);
        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The code is requested and the countdown started only for a number that passes
                // isMobileValid. Otherwise a "show message" event is posted instead.
                if(isMobileValid()){
                    vcodeButton.start(10);
                    requestVcode();
                }else{
                    EventBridge.post(new CodedItem("show message",getString(R.string.mobile_err)));
                }
            }
        });
        refreshVcodeButton();
    }
    /**
     * Empty input fails for every region; otherwise only region 86 enforces a length. For example,
     * "13800001234" (11 digits) passes under 86, "1380000" (7 digits) fails under 86, and the same
     * 7 digits pass under any other region.
     */
    private boolean isMobileValid(){
        EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        String mobileValue = inputMobile.getText().toString();
        if(mobileValue.length() == 0){
            return false;
        }else{
            // Reads the region at the shared selected index, the same entry that requestLogin and
            // requestVcode send.
            RegionCodeManager2.RegionCode code = RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
            // numbers with region code 86 must have 11 digits
            if(mobileValue.length() != 11 && (code.code+"").equals("86")){
                Log.d("LoginByCode",mobileValue.toString()+mobileValue.length());
                return false;
            }else{
                return true;
            }
        }
    }
    /**
     * Returns false and shows a toast only when the field has length zero; any other content
     * counts as filled.
     */
    private boolean isVcodeFilled(){
        EditText inputVcode = (EditText)findViewById(R.id.inputVcode);
        String vcode = inputVcode.getText().toString();
        boolean result = true;
        if(vcode.length() == 0){
            result = false;
            CalloutManager.getInstance().showToast(R.string.vcode_empty);
        }
        return result;
    }
    private void initRegionPicker(){
        RegionCodeManager2.getInstance().setSelectedIndex(0);
        final TextView tvRegion = (TextView)findViewById(R.id.inputRegion);
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(LoginByCodeActivity.this,NewRegionCodeActivity.class);
                // Request code 1 is matched in onActivityResult. The picked region comes back
                // through the singleton's selected index, not through the result Intent.
                startActivityForResult(intent,1);
            }
        });
    }
    private void bindInputWatchers(){
        final EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        final EditText inputVcode = (EditText)findViewById(R.id.inputVcode);
        // Mobile edits refresh both buttons because the code button depends on the number's
        // validity; code edits below refresh only the login button.
        inputMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshLoginButton();
                refreshVcodeButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputVcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Greys out and disables the button when isMobileValid fails, otherwise enables it in the
     * highlight colour. It is called once at setup, on every mobile edit and after a region
     * change.
     */
    private void refreshVcodeButton(){
        NewVcodeButton btnVcode = (NewVcodeButton)findViewById(R.id.btnVcode);
        if(!isMobileValid()){
            btnVcode.setEnabled(false);
            btnVcode.setText(StringTools.fromHtml(StringTools.wrapColor("获取验证码","#CCCCCC")));
        }else{
            btnVcode.setEnabled(true);
            btnVcode.setText(StringTools.fromHtml(StringTools.wrapColor("获取验证码","#FFA400")));
        }
    }
    /**
     * Enables login only when neither field is blank by StringTools.isBlank. It does not check the
     * mobile format, so a number that fails isMobileValid can still be sent once a code is typed.
     */
    private void refreshLoginButton(){
        SoleButton btnLogin = (SoleButton)findViewById(R.id.btnLogin);
        EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        EditText inputVcode = (EditText)findViewById(R.id.inputVcode);
        if(StringTools.isBlank(inputMobile.getText().toString()) || StringTools.isBlank(inputVcode.getText().toString())){
            btnLogin.setEnabled(false);
        }else{
            btnLogin.setEnabled(true);
        }
    }
    private void requestLogin(){
        EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        String mobile = inputMobile.getText().toString();
        RegionCodeManager2.RegionCode code = RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
        // The numeric code becomes its decimal string, e.g. 86 becomes "86".
        String regionCode = code.code+"";
        EditText inputVcode = (EditText)findViewById(R.id.inputVcode);
        String vcode = inputVcode .getText().toString();
        RequestPackage req = LoginByCodeRequest.buildLoginByCode(mobile,vcode,regionCode);
        HttpManager.getInstance().addRequest(req);
    }
    /**
     * Asks the server to send the SMS code, with the same region code that requestLogin sends.
     */
    private void requestVcode(){
        EditText inputMobile = (EditText)findViewById(R.id.inputMobile);
        RegionCodeManager2.RegionCode code = RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
        // buildVcode takes the region code first and the mobile second, the reverse of the
        // mobile-first order of buildLoginByCode.
        RequestPackage req = VcodeRequest.buildVcode(code.code+"", inputMobile.getText().toString());
        HttpManager.getInstance().addRequest(req);
    }
    private void setupServiceTerm(){
        TextView tv = (TextView)findViewById(R.id.tvServiceTerm);
        // LinkMovementMethod makes the anchors in the HTML text respond to taps; without it the
        // links show but cannot be opened.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        StringTools.setHtmlText(tv,"完成登录即代表您已阅读并同意<a href=\"http://www.portal.example\">服务条款</a>和<a href=\"http://www.portal.example\">隐私条款</a>");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the region picker's request code 1 is handled. A result other than RESULT_OK, such
        // as leaving the picker with back, leaves the shown region unchanged.
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                Log.d("LoginByCode","select region code:"+RegionCodeManager2.getInstance().getSelectedIndex());
                Log.d("LoginByCode"," region is:"+ RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].name);
                TextView inputRegion = (TextView)findViewById(R.id.inputRegion);
                RegionCodeManager2.RegionCode code = RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
                inputRegion.setText("+"+code.code);
                // The 11-digit rule applies only to region 86, so a region change can flip the
                // code button. A 7-digit number is invalid under 86 but becomes valid after
                // another region is chosen.
                refreshVcodeButton();
                LogUtils.logWarning("LoginByCode",code.code+"");
            }
        }
    }

    @Override
    public void onResponse(String requestTag, String responseString) {
        // Dispatches on the request tag; both cases mirror the entries of REQUEST_TAGS.
        switch (requestTag){
            case "vcode req":
                handleVcodeResponse(responseString);
                break;
            case "login by code req":
                handleLoginResponse(responseString);
                break;
            default:
                break;
        }
    }
    /**
     * Parses only when RespErrorManager.handleError reports no error. Only a status of exactly
     * "success" then loads the data object into UserInfoManager and opens the main link page. Any
     * other status does nothing, and a missing key or malformed JSON is caught and printed, so the
     * user stays on this screen.
     */
    private void handleLoginResponse(String responseString){
        if(!RespErrorManager.handleError(responseString)){
            try{
                JSONObject root = new JSONObject(responseString);
                String status = root.getString("status");
                if(status.equals("success")){
                    JSONObject data = root.getJSONObject("data");
                    UserInfoManager.getInstance().loadUserData(data);
                    MainActivity.openLinkPage(this,"5");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Shows the sent message only when the integer field data equals 1. Any other value is silent,
     * and a missing or non-integer data field lands in the catch.
     */
    private void handleVcodeResponse(String responseString){
        if(!RespErrorManager.handleError(responseString)){
            try{
                JSONObject root = new JSONObject(responseString);
                int data = root.getInt("data");
                if(data == 1){
                    EventBridge.post(new CodedItem("show message","验证码已发送"));
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
