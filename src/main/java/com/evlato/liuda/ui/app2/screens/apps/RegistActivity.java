/*
 * Runs the first step of phone-number registration: the user picks a dial code, enters a mobile
 * number, asks for a verification code and submits it. Tapping the code button first sends a
 * mobile check, and only an answer whose data is 1 starts the 60-second countdown and sends the
 * code request. Submitting sends a code check, and a successful answer opens Regist1Activity with
 * the number and the dial code. Requests go through the shared HttpManager, and answers come back
 * through onResponse, which routes them by tag; this activity is registered for those tags only
 * between onResume and onPause. The dial code exists only as the text of regionText, which all
 * three request builders read.
 */
package com.evlato.liuda.ui.app2.screens.apps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.region.RegionCodeManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.user.CheckMobileRequest;
import com.evlato.liuda.netWork.request.packages.user.CheckVcodeRequest;
import com.evlato.liuda.netWork.request.packages.user.GetVcodeRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.CountdownButton;
import com.evlato.liuda.ui.app2.customUi.panel.RegionPanel;
import com.evlato.liuda.ui.app2.screens.htmls.ServiceTermActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends AppCompatActivity implements ResponseListener{

    /**
     * Tags this activity registers with HttpManager; each string must equal a case label in
     * onResponse, because a registered tag with no matching case is dropped by the switch.
     */
    public static final String[] REQUEST_TAGS = {
            "get vcode req", "check vcode req", "check mobile req"
    };

    /**
     * Shows the dial code with a leading "+", e.g. "+86"; the requests call substring(1) on it,
     * which throws on an empty string, so the text must keep at least one character.
     */
    private TextView regionText;
    private EditText mobileInput;
    private EditText vcodeInput;
    private CountdownButton vcodeButton;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window and translucent status bar are only applied from API 19 upward;
        // older devices keep the default window.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_regist_app2);

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("手机号注册");
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));

        regionText = (TextView)findViewById(R.id.tvRegion);
        mobileInput = (EditText)findViewById(R.id.etMobile);
        vcodeInput = (EditText)findViewById(R.id.etVcode);
        submitButton = findViewById(R.id.btnSubmit);
        // Starts disabled; the two text watchers below enable it once both fields hold non-blank
        // text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(validateMobileInput()){
                    // Disabled while the code check is in flight; onVcodeChecked calls
                    // updateSubmitState to enable it again when the answer arrives.
                    submitButton.setEnabled(false);
                    requestVcodeCheck();
                }
            }
        });

        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(RegistActivity.this, ServiceTermActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnRegion).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // A new panel is added on top of the content on each tap, and its own submit
                // listener dismisses it after copying the choice.
                final RegionPanel regionPanel = new RegionPanel(RegistActivity.this);
                addContentView(regionPanel, regionPanel.getLayoutParams());

                int id = -1;
                try{
                    // Integer.parseInt accepts a leading plus sign, so "+86" gives 86; text that
                    // is not a number leaves id at -1 and nothing is preselected.
                    id = Integer.parseInt(regionText.getText().toString());

                }catch (Exception e){
                    // not a number: nothing is preselected
                }

                Log.d("RegistActivity", "tvRegion text is: " +regionText.getText().toString());
                Log.d("RegistActivity", "selected id is :" +id);

                // The parsed number is the dial code, passed to findIndex to get the panel item to
                // preselect.
                if(id >= 0)
                    regionPanel.setSelectedItem(RegionCodeManager.getInstance().findIndex(id));

                regionPanel.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Stored with a leading "+", which substring(1) in the request builders
                        // strips again.
                        regionText.setText("+" +regionPanel.getSelectedValue().dialCode);
                        regionPanel.dismiss();
                    }
                });
            }
        });

        vcodeButton = (CountdownButton)findViewById(R.id.btnVcode);
        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A code is never requested directly here; the mobile check answer decides in
                // onMobileChecked.
                if(validateMobileInput()){
                    requestMobileCheck();
                }
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Both watchers run the same check on every edit, so the button follows the
                // current contents of both fields.
                updateSubmitState(submitButton);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSubmitState(submitButton);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("RegistActivity", "click name layout....");
                SystemTools.showSoftInput2(mobileInput);
            }
        });

        findViewById(R.id.layoutVcode).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("RegistActivity", "click pass layout....");
                SystemTools.showSoftInput2(vcodeInput);
            }
        });
    }

    /**
     * Enables submit only when both trimmed fields are non-blank; the number's length is not
     * checked here but by validateMobileInput on click.
     */
    private void updateSubmitState(View submitButton){
        if(!StringTools.isBlank(mobileInput.getText().toString().trim()) && !StringTools.isBlank(vcodeInput.getText().toString().trim()))
            submitButton.setEnabled(true);
        else
            submitButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and removing in onPause means this activity is registered for its tags
        // only while it is resumed.
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListeners(REQUEST_TAGS, this);

        // The keyboard is hidden whenever the screen is left, so it does not stay open over the
        // next one.
        SystemTools.hideSoftInput(this);
    }

    private void requestVcode(){
        String mobile = mobileInput.getText().toString();
        // substring(1) drops the leading "+", so "+86" is sent as "86".
        RequestPackage req = GetVcodeRequest.build(regionText.getText().toString().substring(1) , mobile, 1);
        HttpManager.getInstance().addRequest(req);
    }

    private void requestVcodeCheck(){
        String mobile = mobileInput.getText().toString().trim();
        // Both the number and the code are trimmed before sending, matching the trimmed fields
        // updateSubmitState checked.
        RequestPackage req = CheckVcodeRequest.build(regionText.getText().toString().substring(1) , mobile, vcodeInput.getText().toString().trim(),  1);
        HttpManager.getInstance().addRequest(req);
    }

    private void requestMobileCheck(){
        String mobile = mobileInput.getText().toString().trim();
        RequestPackage req = CheckMobileRequest.build(regionText.getText().toString().substring(1) , mobile );
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Returns true for any non-empty number, except that under "+86" the length must be exactly
     * 11; each rejection posts a message instead. E.g. a 10-digit number fails under "+86" but
     * passes under "+1". The length is taken from the untrimmed text.
     */
    private boolean validateMobileInput(){
        boolean result = false;
        String mobile = mobileInput.getText().toString();
        if(mobile.length() == 0){
            EventBridge.post(new CodedItem("show message", "手机号不能为空"));
        }else{
            if(mobile.length() != 11 && regionText.getText().toString().equals("+86")){
                EventBridge.post(new CodedItem("show message", "手机号不符合要求"));
            }else{
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResponse(String tag, String entity) {
        // Routes each answer by tag; a tag with no case here is ignored.
        switch (tag){
            case "get vcode req":
                onVcodeSent(entity);
                break;
            case "check vcode req":
                onVcodeChecked(entity);
                break;
            case "check mobile req":
                onMobileChecked(entity);
                break;
        }
    }

    /**
     * Parses the body only when RespErrorManager.handleError returns false. With status "success",
     * data 1 disables the code button, starts a 60-second countdown and sends the code request,
     * while data 0 posts a message that the number already exists. Any other status or data value,
     * or JSON that fails to parse, changes nothing on screen.
     */
    private void onMobileChecked(String entity) {
        if(!RespErrorManager.handleError(entity)){
            try {
                JSONObject json = new JSONObject(entity);
                if(json.getString("status").equals("success")){
                    int result = JsonUtils.getInt(json, "data");
                    if(result == 1){
                        vcodeButton.setEnabled(false);
                        vcodeButton.start(60);
                        requestVcode();
                    }else if(result == 0){
                        EventBridge.post(new CodedItem("show message", "手机号已存在，请直接登录"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onVcodeChecked(String entity) {
        // Runs first, so submit is enabled again even when the answer is an error or not a
        // success.
        updateSubmitState(submitButton);
        if(!RespErrorManager.handleError(entity)){
            try {
                JSONObject json = new JSONObject(entity);
                if(json.getString("status").equals("success")){
                    String mobile = mobileInput.getText().toString().trim();
                    String areaCode = regionText.getText().toString().substring(1);
                    // The next screen gets the trimmed number and the dial code without its "+",
                    // read from the fields at the time the answer arrives.
                    Intent intent = new Intent(RegistActivity.this, Regist1Activity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("areaCode", areaCode);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A successful send only posts a confirmation; the countdown was already started in
     * onMobileChecked.
     */
    private void onVcodeSent(String entity) {
        if(!RespErrorManager.handleError(entity)){
            try {
                JSONObject json = new JSONObject(entity);
                if(json.getString("status").equals("success")){
                    EventBridge.post(new CodedItem("show message", "验证码已发送"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
