/*
 * Login screen that sends mobile, password and region dial code as a "login req" request. When the
 * reply has no err key, it loads the returned data into UserInfoManager and closes. onStart
 * restores the mobile from AppInfo and clears the stored password, which is why submitLogin falls
 * back to the password field. The region comes back from RegionCodeActivity through
 * onActivityResult into regionCode, regionText and regionMenu. A HomeKeyWatcher, registered in
 * onCreate and unregistered in onDestroy, dismisses the update progress dialog on Home or screen
 * off.
 */
package com.evlato.liuda.ui.screen.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evlato.liuda.control.AppInfo;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.login2.LoginRequest;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.layouts.RegionMenu;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.receiver.HomeKeyWatcher;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by mobile and password. The typed mobile is kept through AppInfo.setMobile and the
 * password through AppInfo.setPassword, and submitLogin reads both back from there.
 */
public class LoginActivity extends BaseActivity implements ResponseListener {
    private RegionMenu regionMenu;
    private TextView regionText;
    private EditText passInput;

    private HomeKeyWatcher loadingHelper;

    private long lastActionTime = 0;
    /**
     * This default pairs with the "中国" label set on regionMenu in onCreate. onActivityResult
     * replaces it, and this string is what LoginRequest receives.
     */
    private String regionCode = "86";
    /**
     * submitLogin compares this against the text regionMenu shows and blocks the login with this
     * same text as a toast when they match.
     */
    private String invalidRegionMessage = "国家代码无效";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so this block comes before
        // the layout. FLAG_TRANSLUCENT_STATUS exists from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 透明状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login_with_region);
        //监听Home键，关闭升级进度框
        loadingHelper = new HomeKeyWatcher(this);
        loadingHelper.setListener(new HomeKeyWatcher.Listener() {
            @Override
            public void onHomeKey() {
                // Application.flag is set true on Home or screen off, and onRestart sets it back
                // to false.
                Application.flag = true;
                if (UpdateManager.progressDialog != null)
                    UpdateManager.progressDialog.dismiss();
            }

            @Override
            public void onScreenOff() {
                Application.flag = true;
                if (UpdateManager.progressDialog != null)
                    UpdateManager.progressDialog.dismiss();
            }
        });
        loadingHelper.register();
        ((Header) findViewById(R.id.header)).setTitle(R.string.login_title);

        regionMenu = (RegionMenu) findViewById(R.id.regionMenu);
        regionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(LoginActivity.this, RegionCodeActivity.class);
                // Both region views use request code 1, which equals RESULT_FIRST_USER as checked
                // in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        regionMenu.setRegion("中国");

        regionText = (TextView) findViewById(R.id.inputRegion);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(LoginActivity.this, RegionCodeActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        final EditText mobileInput = (EditText) findViewById(R.id.inputMobile);
        passInput = (EditText) findViewById(R.id.inputPass);
        View submitButton = findViewById(R.id.btnSubmit);
        TextView registButton = (TextView) findViewById(R.id.btnRegist);
        TextView forgetButton = (TextView) findViewById(R.id.btnForget);

        ImageView loginImage = (ImageView) findViewById(R.id.imageLogin);
        ImageLoadCenter.getInstance().loadImageWithError("http://images.example/wap/images/reg-banner.jpg", loginImage,
                0, 0);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                submitLogin();
            }
        });
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openRegister();
            }
        });
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openForgetPassword();
            }
        });
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change overwrites the stored mobile, so restoreMobileInput can put it back
                // the next time the screen starts.
                AppInfo.getInstance().setMobile(mobileInput.getText().toString());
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
                AppInfo.getInstance().setPassword(passInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        View btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens a page through MainActivity.openLinkPage with "5", then closes the login
                // screen.
                MainActivity.openLinkPage(LoginActivity.this, "5");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The region code, the menu name and regionCode all come from RegionCodeManager2's
        // selected entry, so all three stay in step.
        if (requestCode == RESULT_FIRST_USER && resultCode == RESULT_OK) {
            Log.d("LoginActivity", "select region code:" + RegionCodeManager2.getInstance().getSelectedIndex());
            Log.d("LoginActivity", " region is:" + RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].name);
            RegionCodeManager2.RegionCode rcode =
                    RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
            regionText.setText("" + rcode.code);
            LogUtils.logWarning("LoginActivity", "" + rcode.code);
            regionMenu.setRegion(rcode.name);

            regionCode = rcode.code + "";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restoring comes first. Its setText fires the mobile watcher, which writes the same value
        // back to AppInfo, and then only the stored password is cleared.
        restoreMobileInput();
        clearLoginCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(LoginActivity.this);
        HttpManager.getInstance().removeListener("login req", this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(LoginActivity.this);
        HttpManager.getInstance().addListener("login req", this);

        // Both update dialogs are requested on every resume, not only the first.
        UpdateManager.getInstance().showUpdateDialog(this);
        UpdateManager.getInstance().showUpgradeDialog(this);

        // If UserInfoManager already holds a token, the screen closes as soon as it resumes.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            finish();
        }
    }

    private void restoreMobileInput() {
        EditText mobileInput = (EditText) findViewById(R.id.inputMobile);
        if (!StringTools.isBlank(AppInfo.getInstance().getMobile()))
            mobileInput.setText(AppInfo.getInstance().getMobile());

        mobileInput.setEnabled(true);
    }

    private void clearLoginCache() {
        // Only AppInfo is cleared; the password field keeps its text, and the watcher does not
        // fire.
        AppInfo.getInstance().setPassword("");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Application.flag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingHelper.unregister();
    }


    private void submitLogin() {
        Log.d("LoginActivity", "on click login...");
        String accountName = AppInfo.getInstance().getMobile();
        String pwd = AppInfo.getInstance().getPassword();
        // The fallback covers a cleared store: after onStart empties AppInfo's password, a
        // password still typed in the field would otherwise count as empty. Example: a user types
        // "secret1", leaves and returns without editing it, taps login, and the field's text is
        // copied back into AppInfo.
        if (StringTools.isBlank(pwd) && passInput.length() > 0) {
            AppInfo.getInstance().setPassword(passInput.getText().toString());
            pwd = AppInfo.getInstance().getPassword();
        }

        // The checks run in order: empty mobile, then empty password, then the invalid-region
        // text. The request is queued only after all three pass.
        if (accountName.length() <= 0) {
            CalloutManager.getInstance().showToast(R.string.mobile_is_empty);
        } else if (pwd.length() <= 0) {
            CalloutManager.getInstance().showToast(R.string.pass_empty);
        } else {
            Log.d("LoginActivity", regionMenu.getRegion());
            if (regionMenu.getRegion().equals(invalidRegionMessage)) {
                CalloutManager.getInstance().showHtmlToast(invalidRegionMessage);
            } else {
                RequestPackage requestPackage = LoginRequest.buildLogin(accountName, pwd, regionCode);
                HttpManager.getInstance().addRequest(requestPackage);
            }
        }
    }

    private void openForgetPassword() {
        Log.d("LoginActivity", "on click forget...");
        // The forgot-password link opens ResetPassActivity.
        Intent intent = new Intent(this, ResetPassActivity.class);
        startActivity(intent);
    }

    private void openRegister() {
        Log.d("LoginActivity", "on click regist...");
        startActivity(new Intent(this, RegistActivity.class));
    }

    /**
     * This has the public void(View) signature that a layout onClick attribute requires.
     */
    public void onClickRegister(View view) {
        openRegister();
    }

    @Override
    public void onResponse(String type, String response) {
        Log.d("LoginActivity", "response type: " + type+"    response:"+response);
        JSONObject respJson = null;
        try {
            respJson = new JSONObject(response);
            // Any "err" key short-circuits with a toast of "msg". A missing "err" throws, which is
            // caught and falls through to data handling. If "msg" is missing, that exception is
            // caught too and handling also continues.
            if(respJson.getString("err") != null) {
                CalloutManager.getInstance().showHtmlToast(respJson.getString("msg").toString());
                return;
            }
        } catch (JSONException e) {
            Log.d("LoginActivity","no err!!!");
        }

        // 响应不是合法的JSON时不处理
        if (respJson == null) {
            return;
        }

        try {
            // getJSONObject throws when "data" is absent or not an object. The exception is only
            // printed and the screen stays open.
            JSONObject dataJson = respJson.getJSONObject("data");
            if(dataJson==null){
                Log.d("LoginActivity","data is null...");
            }else{
                Log.d("LoginActivity","data is not null!!!");
            }
            // User data is loaded before finish, so whichever screen resumes next sees the
            // logged-in state.
            UserInfoManager.getInstance().loadUserData(dataJson);

            finish();

            Log.d("LoginActivity", UserInfoManager.getInstance().getUserData().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
