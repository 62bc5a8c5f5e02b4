/*
 * Login screen that accepts a username or a phone number plus a password and queues a login
 * request through the shared HttpManager. Text watchers on the two fields keep the region picker's
 * visibility and the login button's state in step with the input. doLogin checks the name against
 * the selected dial code before it sends anything. The activity listens for "login req" responses
 * only between onResume and onPause; on a "success" status it copies the returned token and user
 * fields into UserDataManager and closes.
 */
package com.evlato.liuda.ui.app2.screens.apps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.region.RegionCodeManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.user.LoginRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;
import com.evlato.liuda.ui.app2.customUi.panel.RegionPanel;
import com.evlato.liuda.ui.screen.more.ChangeRoleActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.NumberUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Key passed to HttpManager when registering and unregistering this listener; it must match
     * the case label in onResponse.
     */
    public static final String[] requestTypes = new String[]{"login req"};
    private EditText nameEdit;
    private EditText passEdit;
    private TextView nameLabel;
    private TextView regionText;
    private WqButton loginButton;
    private View regionButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so the window setup comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上的增加设置透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login_app2);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("遛达客户登录");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        regionText = (TextView) findViewById(R.id.tvRegion);
        nameEdit = (EditText) findViewById(R.id.etName);
        passEdit = (EditText) findViewById(R.id.etPass);
        nameLabel = (TextView) findViewById(R.id.tvLabelName);

        findViewById(R.id.btnRegist).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent i = new Intent(LoginActivity.this, RegistActivity.class);
                        startActivity(i);

                    }
                }
        );

        findViewById(R.id.btnForget).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent(LoginActivity.this, ForgetPassActivity.class);
                startActivity(i);
            }
        });

        loginButton = (WqButton) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("LoginActivity", "click login btn");
                doLogin();
            }
        });
        // Starts disabled because both fields are empty at creation; the text watchers enable it
        // once updateLoginButton's rules pass.
        loginButton.setEnabled(false);

        regionButton = findViewById(R.id.btnRegion);
        regionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final RegionPanel regionPanel = new RegionPanel(LoginActivity.this);
                LoginActivity.this.addContentView(regionPanel, regionPanel.getLayoutParams());
                // Reads the current dial code from the region label so the panel opens with it
                // selected. Labels look like "+86", and Integer.parseInt accepts a leading plus
                // sign, giving 86. If parsing fails, -1 skips setSelectedItem and the panel keeps
                // its own default.
                int selectedId = -1;
                try {
                    selectedId = Integer.parseInt(regionText.getText().toString());
                } catch (Exception e) {

                }

                Log.d("LoginActivity", "tvRegion text is: " + regionText.getText().toString());
                Log.d("LoginActivity", "selected id is :" + selectedId);
                if (selectedId >= 0) {
                    regionPanel.setSelectedItem(RegionCodeManager.getInstance().findIndex(selectedId));
                }
                regionPanel.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The label always carries a "+" prefix; doLogin and isPhoneLoginReady
                        // drop the first character with substring(1) to get the bare code back.
                        regionText.setText("+" + regionPanel.getSelectedValue().dialCode);
                        regionPanel.dismiss();
                    }
                });

            }
        });


        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果用数字开头，则说明是要使用手机号登陆，否则显示为普通登陆
                updateRegionVisibility();
                updateLoginButton(loginButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton(loginButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        passEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Logs in on the IME Send or Done action, or on a hardware Enter key counted only
                // on ACTION_DOWN, so the key release does not start a second login. Returning
                // false leaves the event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (null != event &&
                                KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Log.d("LoginActivity", "key enter...!");
                    doLogin();
                }
                return false;
            }

        });


        // A tap anywhere in the row is forwarded to the field through SystemTools.showSoftInput2,
        // so the EditText itself need not be hit.
        findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("LoginActivity", "click name layout....");
                SystemTools.showSoftInput2(nameEdit);
            }
        });

        findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("LoginActivity", "click pass layout....");
                SystemTools.showSoftInput2(passEdit);
            }
        });

        // Optional extras prefill the form. areaCode arrives without a plus sign and gets one
        // here, so the label matches the "+code" format the rest of the class strips.
        if (getIntent().hasExtra("mobile")) {
            nameEdit.setText(getIntent().getStringExtra("mobile"));
        }

        if (getIntent().hasExtra("areaCode")) {
            regionText.setText("+" + getIntent().getStringExtra("areaCode"));
        }

        findViewById(R.id.btnChangeRole).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(LoginActivity.this, ChangeRoleActivity.class);
                intent.putExtra("role_param", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * A trimmed name that starts with a digit is treated as a phone number and shows the region
     * picker. An empty name, or one starting with a letter or symbol, shows the plain name label
     * instead. For example, "138" shows the picker and "alice" hides it.
     */
    private void updateRegionVisibility() {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            setRegionVisible(false);
        } else {
            String firstChar = name.substring(0, 1);
            Pattern p = Pattern.compile("[0-9]");
            Matcher m = p.matcher(firstChar);
            setRegionVisible(m.matches());
        }
    }

    /**
     * True only when the trimmed name starts with an ASCII letter. "Alice" gives true; "1380",
     * "_bob" or an empty field give false.
     */
    private boolean isLetterStart() {

        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            return false;
        }
        String firstChar = name.substring(0, 1);
        Pattern p = Pattern.compile("[a-zA-Z]");//首个字符是否为字母
        Matcher m = p.matcher(firstChar);
        return m.matches();

    }


    private boolean isPhoneValid() {
        return NumberUtils.isNumeric(nameEdit.getText().toString().trim());
    }

    /**
     * The name must be exactly 11 characters and pass isPhoneValid, and the dial code after the
     * "+" must be "86". "13800000000" with "+86" passes; a 10-digit number fails.
     */
    private boolean isPhoneLoginReady() {
        String name = nameEdit.getText().toString().trim();
        String region = regionText.getText().toString().substring(1);
        return name.length() == 11 && this.isPhoneValid() && region.equals("86");
    }


    /**
     * Toggles the region button and the name label opposite each other, so exactly one of them is
     * visible.
     */
    private void setRegionVisible(boolean b) {
        if (b) {
            this.regionButton.setVisibility(View.VISIBLE);
            this.nameLabel.setVisibility(View.GONE);
        } else {
            this.regionButton.setVisibility(View.GONE);
            this.nameLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only while the screen is in the foreground; onPause removes it with
        // the same key array.
        HttpManager.getInstance().addListeners(requestTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestTypes, this);
        SystemTools.hideSoftInput(this);
    }

    /**
     * Enables login when the trimmed name is non-blank and the trimmed password has at least 6
     * characters. A password of "abc12" keeps the button disabled, while "abc123" enables it. The
     * name's format is checked only in doLogin.
     */
    private void updateLoginButton(WqButton btn) {
        if (StringTools.isBlank(nameEdit.getText().toString().trim()) ||
                StringTools.isBlank(passEdit.getText().toString().trim()) ||
                passEdit.getText().toString().trim().length() < 6) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    /**
     * Checks run in order and stop at the first failure. First, a name that is neither letter-led
     * nor numeric is rejected. Next, with dial code 86, a numeric name must also pass
     * isPhoneLoginReady. Last, the network must be available. For example, "12345" with "+86"
     * fails the second check, but with "+1" it goes on to the request, because the 11-digit rule
     * applies only to 86. Letter-led names skip both phone checks.
     */
    private void doLogin() {
        String name = nameEdit.getText().toString().trim();
        String pass = passEdit.getText().toString().trim();
        String region = regionText.getText().toString().substring(1);

        if (!this.isLetterStart() && !this.isPhoneValid()) {
            EventBridge.post(
                    new CodedItem(
                            "show message",
                            "请输入有效的用户名或手机号"
                    )
            );
        } else if (region.equals("86") && !this.isLetterStart() && !isPhoneLoginReady()) {
            EventBridge.post(
                    new CodedItem(
                            "show message",
                            "请输入有效的用户名或手机号"
                    )
            );

        } else if (!HttpManager.getInstance().isNetworkAvailable()) {
            EventBridge.post(
                    new CodedItem(
                            "show message",
                            "当前网络不可用"
                    )
            );

        } else {

            RequestPackage pack = LoginRequest.build(
                    name,
                    pass,
                    region
            );

            HttpManager.getInstance().addRequest(pack);
            // Blocks further button clicks until handleLoginResponse re-enables it.
            loginButton.setEnabled(false);
        }

    }

    @Override
    public void onResponse(String reqType, String respone) {
        switch (reqType) {
            case "login req": {
                handleLoginResponse(respone);
            }
            break;
        }
    }

    private void handleLoginResponse(String response) {
        Log.d("LoginActivity", "login response received");
        // Re-enabled before any checks, so the user can retry after an error, a non-success status
        // or a parse failure.
        loginButton.setEnabled(true);
        // When handleError returns true, nothing more is done here; otherwise the body is parsed
        // as JSON.
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // Only a "success" status stores the session and closes the screen; any other
                // status leaves both untouched. The fields are read from the nested "data" object.
                if(json.getString("status").equals("success")){
                    JSONObject data = json.getJSONObject("data");
                    UserDataManager.getInstance().setWeiqToken(JsonUtils.getString(data, "weiqtoken"));
                    UserDataManager.getInstance().getUserData().setUserid(JsonUtils.getString(data,"userid"));
                    UserDataManager.getInstance().getUserData().setUsername(JsonUtils.getString(data,"username"));
                    UserDataManager.getInstance().getUserData().setAreaCode(JsonUtils.getString(data,"area_code"));
                    UserDataManager.getInstance().getUserData().setExpire(JsonUtils.getLong(data,"expire"));
                    UserDataManager.getInstance().getUserData().setRegtime(JsonUtils.getLong(data,"regtime"));
                    UserDataManager.getInstance().getUserData().setUsertype(JsonUtils.getInt(data,"usertype"));
                    Log.d("LoginActivity", UserDataManager.getInstance().getUserData().toString());
                    finish();
                }



            } catch (JSONException e) {
                // A JSONException, such as one from a missing "status" or "data" key, is only
                // printed, and the screen stays open.
                e.printStackTrace();
            }

        }

    }
}
