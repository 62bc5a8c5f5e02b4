/*
 * Registration screen that finishes signup for a phone number and dial code handed in through the
 * intent, collecting a username, a password and a confirmation. One shared TextWatcher on all
 * three fields enables the submit button with loose checks. The full rules are applied on submit
 * and when the username loses focus: username and both passwords must be 6 to 20 characters, and
 * the passwords must match. The activity listens for "regist req" responses while resumed; on a
 * "success" status it stores the returned token and user fields in UserDataManager and closes.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.request.packages.user.RegisterRequest;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import org.json.JSONException;
import org.json.JSONObject;

public class Regist1Activity extends AppCompatActivity implements ResponseListener {
    /**
     * Key registered with HttpManager in onResume and onPause and matched in onResponse.
     */
    public static final String[] requestTypes = new String[]{"regist req"};
    private EditText userNameEdit;
    private EditText passEdit;
    private EditText passConfirmEdit;
    private View submitButton;
    /**
     * Defaults to empty, so the isBlank check at the end of onCreate closes the screen when this
     * extra is missing.
     */
    private String mobile = "";
    private String areaCode = "";
    private TextWatcher watcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上的增加设置透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_regist1);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("设置密码");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        userNameEdit = (EditText) findViewById(R.id.etUserName);
        passEdit = (EditText) findViewById(R.id.etPass);
        passConfirmEdit = (EditText) findViewById(R.id.etPass1);
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates as soon as focus leaves the username field, so the message appears
                // before submit.
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (!hasFocus) {
                    validateUserName();
                }
            }
        });

        submitButton = findViewById(R.id.btnSubmit);
        // Disabled until updateSubmitButton sees all three fields filled.
        submitButton.setEnabled(false);
        // One watcher instance serves all three fields, so an edit to any of them re-evaluates the
        // whole form.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton(submitButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        userNameEdit.addTextChangedListener(watcher);
        passEdit.addTextChangedListener(watcher);
        passConfirmEdit.addTextChangedListener(watcher);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The username is checked before the passwords, so at most one message is posted
                // per click; doRegist runs only when both checks pass.
                if (!validateUserName()) {
                    return;
                }

                if (!validatePasswords()) {
                    return;
                }

                doRegist();


            }
        });

        findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("Regist1Activity", "click name layout....");
                SystemTools.showSoftInput2(userNameEdit);
            }
        });

        findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("Regist1Activity", "click pass layout....");
                SystemTools.showSoftInput2(passEdit);
            }
        });

        findViewById(R.id.layoutPass1).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("Regist1Activity", "click pass layout....");
                SystemTools.showSoftInput2(passConfirmEdit);
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra("mobile")) {
            this.mobile = intent.getStringExtra("mobile");
        }
        if (intent.hasExtra("areaCode")) {
            this.areaCode = intent.getStringExtra("areaCode");
        }

        // This is the last step of onCreate, so all listeners are already wired when finish()
        // closes a screen that lacks a mobile number or area code.
        if (StringTools.isBlank(this.mobile) || StringTools.isBlank(this.areaCode)) {
            this.finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(requestTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestTypes, this);
        SystemTools.hideSoftInput(this);
    }

    /**
     * Both trimmed passwords must be 6 to 20 characters inclusive, and then equal. Length is
     * checked first, so "abc" and "abcdef" get the format message rather than the mismatch
     * message.
     */
    private boolean validatePasswords() {
        String pass1 = passEdit.getText().toString().trim();
        String pass2 = passConfirmEdit.getText().toString().trim();
        if (pass1.length() < 6 ||
                pass2.length() < 6 ||
                pass1.length() > 20 ||
                pass2.length() > 20
                ) {

            EventBridge.post(new CodedItem(
                    "show message",
                    "密码不符合规范"
            ));

            return false;
        }

        if (!pass1.equals(pass2)) {
            EventBridge.post(new CodedItem(
                    "show message",
                    "确认密码不正确"
            ));

            return false;
        }

        return true;
    }

    /**
     * Accepts a trimmed username of 6 to 20 characters inclusive; a 21-character name is rejected
     * with the same message as a short one.
     */
    private boolean validateUserName() {
        String name = userNameEdit.getText().toString().trim();
        if (name.length() < 6 || name.length() > 20) {
            EventBridge.post(new CodedItem(
                    "show message",
                    "用户名不少于6个字符"
            ));
            return false;
        }


        return true;
    }

    /**
     * Looser than the submit-time checks: the username needs one non-blank character and each
     * password at least 6. For example, username "abc" with two 8-character passwords enables the
     * button, and the click then fails validateUserName.
     */
    private void updateSubmitButton(View btn) {
        if (StringTools.isBlank(userNameEdit.getText().toString().trim()) ||
                StringTools.isBlank(passEdit.getText().toString().trim()) ||
                StringTools.isBlank(passConfirmEdit.getText().toString().trim()) ||
                userNameEdit.getText().toString().trim().length() < 1 ||
                passEdit.getText().toString().trim().length() < 6 ||
                passConfirmEdit.getText().toString().trim().length() < 6

                ) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }


    private void doRegist() {
        String name = userNameEdit.getText().toString().trim();
        String pass = passEdit.getText().toString().trim();
        // Sends the trimmed username and password along with the mobile number and area code taken
        // from the intent.
        RequestPackage pack = RegisterRequest.build(name, this.mobile, this.areaCode, pass);
        HttpManager.getInstance().addRequest(pack);
    }

    @Override
    public void onResponse(String reqType, String respone) {
        switch (reqType) {
            case "regist req": {
                handleRegistResponse(respone);
            }
            break;
        }
    }

    private void handleRegistResponse(String response) {
        // Responses for which handleError returns true go no further.
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject res = new JSONObject(response);
                if(res.getString("status").equals("success")){
                    // The success message is posted before "data" is read. If that key is absent,
                    // getJSONObject throws and the catch leaves the screen open after the message
                    // has shown.
                    EventBridge.post(
                            new CodedItem("show message", "注册成功")
                    );
                    JSONObject data = res.getJSONObject("data");
                    // Stores the same "data" fields into UserDataManager as the login screen does.
                    UserDataManager.getInstance().setWeiqToken(JsonUtils.getString(data, "weiqtoken"));
                    UserDataManager.getInstance().getUserData().setUserid(JsonUtils.getString(data,"userid"));
                    UserDataManager.getInstance().getUserData().setUsername(JsonUtils.getString(data,"username"));
                    UserDataManager.getInstance().getUserData().setAreaCode(JsonUtils.getString(data,"area_code"));
                    UserDataManager.getInstance().getUserData().setExpire(JsonUtils.getLong(data,"expire"));
                    UserDataManager.getInstance().getUserData().setRegtime(JsonUtils.getLong(data,"regtime"));
                    UserDataManager.getInstance().getUserData().setUsertype(JsonUtils.getInt(data,"usertype"));
                    Log.d("Regist1Activity", UserDataManager.getInstance().getUserData().toString());
                    finish();
                }
            } catch (JSONException e) {
                // Parse failures are only printed; the screen stays open.
                e.printStackTrace();
            }


        }
    }
}
