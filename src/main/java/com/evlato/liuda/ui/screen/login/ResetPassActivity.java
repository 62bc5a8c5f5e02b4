/*
 * Lets a user reset their password with their phone number, a texted code and a new password.
 * Field edits are mirrored into the shared AppInfo singleton, and every check and request reads
 * those values from AppInfo rather than from the views. Requesting a code takes two round trips: a
 * user-name check first, then, only when that answer carries err 101, the actual code request.
 * Responses reach onResponse only while the activity is registered with HttpManager, which happens
 * between onResume and onPause. A successful reset logs the user out and opens LoginActivity.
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.AppInfo;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.login2.CheckUserNameRequest;
import com.evlato.liuda.netWork.request.login2.ResetPassRequest;
import com.evlato.liuda.netWork.request.login2.VcodeRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.CountdownButton;
import com.evlato.liuda.ui.customUI.buttons.countdowns.VcodeButton;
import com.evlato.liuda.ui.customUI.layouts.RegionMenu;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResetPassActivity extends BaseActivity implements ResponseListener {
    /**
     * Registered with HttpManager in onResume and removed in onPause; onResponse switches on these
     * same literal strings, so a renamed tag must be changed in both places.
     */
    public static final String[] requestTags = {
            "check user name req", "reset pass req", "vcode req"
    };

    private RegionMenu regionMenu;
    private TextView regionCodeView;
    private TextView plusView;
    /**
     * Defaults to "86", then is replaced by the stored user area code and later by the picker
     * result; every request sends it, and checkMobile applies its 11-digit rule only when it
     * equals "86".
     */
    private String areaCode = "86";
    /**
     * checkRegion blocks both requests when the region menu shows exactly this text, and the same
     * text is used for the toast.
     */
    private String regionErrorText = "国家代码无效";
    private View arrowRegionView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws, so this block
        // has to stay above the layout call.
        if (Build.VERSION.SDK_INT >= 19) {// 透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Translucent status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_reset_pass_with_region);

        // A stored area code that is not blank overrides the "86" default.
        if (!StringTools.isBlank(UserInfoManager.getInstance().getUserData().getArea_code())) {
            this.areaCode = UserInfoManager.getInstance().getUserData().getArea_code();
        }

        // Parsing and re-printing normalises the code, e.g. "086" becomes "86", so the "86"
        // comparison in checkMobile still matches; a non-numeric value makes parseInt throw, and
        // the swallowed exception leaves it unchanged.
        try {
            this.areaCode = "" + Integer.parseInt(this.areaCode);
        } catch (Exception e) {
        }

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.reset_pass_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);

        List<View> views = new ArrayList<View>();
        views.add(backButton);
        header.setLeftItems(views);

        this.regionMenu = (RegionMenu) findViewById(R.id.regionMenu);
        // The region menu and the code label both open the picker with request code 1, which is
        // the only code onActivityResult accepts.
        this.regionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ResetPassActivity.this, RegionCodeActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        this.regionMenu.setRegion("中国");

        plusView = (TextView) findViewById(R.id.tvPlus);
        this.regionCodeView = (TextView) findViewById(R.id.inputRegion);
        this.regionCodeView.setText(areaCode);
        //点击选择国家和地区
        this.regionCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ResetPassActivity.this, RegionCodeActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        final EditText mobileView = (EditText) findViewById(R.id.inputMobile);
        final EditText vcodeView = (EditText) findViewById(R.id.inputVcode);
        final EditText passView = (EditText) findViewById(R.id.inputPass);
        // The same drawable is given for the default, enabled and disabled backgrounds, so
        // enabling the button does not change how it looks.
        final VcodeButton vcodeButton = (VcodeButton) findViewById(R.id.btnVcode);
        vcodeButton.setBackgroundResource(R.drawable.bg_liuda_btn_large);
        vcodeButton.setEnableBgColor(R.drawable.bg_liuda_btn_large);
        vcodeButton.setUnableBgColor(R.drawable.bg_liuda_btn_large);

        final View submitButton = findViewById(R.id.btnSubmit);

        vcodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                // Only region and mobile are checked before asking for a code; the button stays
                // disabled until handleCheckUserResult or handleVcodeResult re-enables it, which
                // blocks double taps while a request is pending.
                if (checkRegion() && checkMobile()) {
                    sendVcodeRequest();
                    vcodeButton.setEnabled(false);
                }
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                // The && chain stops at the first failed check, so the user sees only one toast,
                // in the order region, mobile, code, password.
                if (checkRegion() && checkMobile() && checkVcode() && checkPassword()) {
                    sendResetPassRequest();
                }
            }
        });

        // Copies the field into AppInfo on every edit, because checkMobile and the send methods
        // read AppInfo and not the view.
        mobileView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                AppInfo.getInstance().setMobile(mobileView.getText().toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        vcodeView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                AppInfo.getInstance().setVcode(vcodeView.getText().toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                AppInfo.getInstance().setPassword(passView.getText().toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        arrowRegionView = findViewById(R.id.btnArrowRegion);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including the return from the region picker, so the lock state
        // and the synced AppInfo values are applied again each time.
        applyLoginState((EditText) findViewById(R.id.inputMobile));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Unregisters the tags added in onResume, so this activity only hears responses while it
        // is in the foreground.
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        HttpManager.getInstance().addListeners(requestTags, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The chosen region comes from RegionCodeManager2's selected index rather than from the
        // returned intent, and the same code is written to both the label and areaCode so the two
        // stay equal.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.d("ResetPassActivity", "select region code:" + RegionCodeManager2.getInstance().getSelectedIndex());
            Log.d("ResetPassActivity", " region is:" + RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()].name);
            RegionCodeManager2.RegionCode code = RegionCodeManager2.getInstance().getRegionCodes()[RegionCodeManager2.getInstance().getSelectedIndex()];
            regionCodeView.setText("" + code.code);
            this.regionMenu.setRegion(code.name);
            this.areaCode = "" + code.code;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Logged-in users get the mobile field forced to their user name, and the mobile field and
     * region controls are disabled and greyed (0xff7c7c7c) with the arrow hidden. Anonymous users
     * get everything enabled in black. setText here fires the mobile watcher, which writes the
     * same text back into AppInfo.
     */
    private void applyLoginState(final EditText mobileView) {
        if (!StringTools.isBlank(UserInfoManager.getInstance().getUserData().getUsername())) {
            AppInfo.getInstance().setMobile(UserInfoManager.getInstance().getUserData().getUsername());
            mobileView.setText(AppInfo.getInstance().getMobile());
            mobileView.setEnabled(false);
            mobileView.setTextColor(0xff7c7c7c);
            this.regionCodeView.setEnabled(false);
            this.regionCodeView.setTextColor(0xff7c7c7c);
            this.regionMenu.setEnabled(false);
            this.plusView.setTextColor(0xff7c7c7c);
            this.arrowRegionView.setVisibility(View.INVISIBLE);
        } else {
            // A blank AppInfo mobile leaves whatever the field already shows.
            if (!StringTools.isBlank(AppInfo.getInstance().getMobile())) {
                mobileView.setText(AppInfo.getInstance().getMobile());
            }
            mobileView.setEnabled(true);
            mobileView.setTextColor(0xff000000);
            this.regionCodeView.setEnabled(true);
            this.regionCodeView.setTextColor(0xff000000);
            this.regionMenu.setEnabled(true);
            this.plusView.setTextColor(0xff000000);
            this.arrowRegionView.setVisibility(View.VISIBLE);
        }
        // Resets the AppInfo password and code values to what their fields currently show.
        AppInfo.getInstance().setPassword(((EditText) findViewById(R.id.inputPass)).getText().toString());
        AppInfo.getInstance().setVcode(((EditText) findViewById(R.id.inputVcode)).getText().toString());
    }

    /**
     * Fails only when the region menu's current text equals regionErrorText, and shows that text
     * as the toast.
     */
    private boolean checkRegion() {
        boolean ret = true;

        if (this.regionMenu.getRegion().equals(this.regionErrorText)) {
            CalloutManager.getInstance().showHtmlToast(this.regionErrorText);
            ret = false;
        }

        return ret;
    }

    /**
     * An empty number always fails. Under "86" any length other than 11 fails, e.g. a 10-digit
     * number, while with area code "1" the same 10 digits pass, because no length rule applies
     * outside "86".
     */
    private boolean checkMobile() {
        boolean ret = true;
        String mobile = AppInfo.getInstance().getMobile();

        if (mobile.length() == 0) {
            CalloutManager.getInstance().showToast(R.string.mobile_is_empty);
            ret = false;
        } else if ((mobile.length() != 11) && areaCode.equals("86")) {
            CalloutManager.getInstance().showToast(R.string.mobile_err);
            Log.d("ResetPassActivity", mobile.toString() + mobile.length());
            ret = false;
        }

        return ret;
    }

    /**
     * An empty password gets its own toast; 1 to 5 characters get pass_err, e.g. "abc12" fails and
     * "abc123" passes.
     */
    private boolean checkPassword() {
        boolean ret = true;
        String password = AppInfo.getInstance().getPassword();

        if (password.length() == 0) {
            CalloutManager.getInstance().showToast(R.string.pass_empty);
            ret = false;
        } else if (password.length() < 6) {
            CalloutManager.getInstance().showToast(R.string.pass_err);
            ret = false;
        }

        return ret;
    }

    /**
     * The code must be exactly 6 characters; an empty one gets a separate toast from a
     * wrong-length one.
     */
    private boolean checkVcode() {
        boolean ret = true;
        String vcode = AppInfo.getInstance().getVcode();

        if (vcode.length() == 0) {
            CalloutManager.getInstance().showToast(R.string.vcode_empty);
            ret = false;
        } else if (vcode.length() != 6) {
            CalloutManager.getInstance().showToast(R.string.vcode_err);
            ret = false;
        }

        return ret;
    }

    /**
     * Despite its name, this sends the user-name check, the first of the two steps; the code
     * itself is only requested from handleCheckUserResult.
     */
    private void sendVcodeRequest() {
        String mobile = AppInfo.getInstance().getMobile();
        RequestPackage req = CheckUserNameRequest.buildCheckUserName(this.areaCode, mobile);

        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Builds the code request for the current area code and mobile; its only caller is
     * handleCheckUserResult after it gets err 101.
     */
    private void sendCheckUserRequest() {
        String mobile = AppInfo.getInstance().getMobile();
        RequestPackage req = VcodeRequest.buildVcode(this.areaCode, mobile);

        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Sends the AppInfo values that the submit handler has just validated.
     */
    private void sendResetPassRequest() {
        Log.d("ResetPassActivity", "reset pass submit !");
        String mobile = AppInfo.getInstance().getMobile();
        String vcode = AppInfo.getInstance().getVcode();
        String password = AppInfo.getInstance().getPassword();
        RequestPackage req = ResetPassRequest.buildResetPass(this.areaCode, mobile, vcode, password);

        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onResponse(String tag, String result) {

        // Tags not listed here are ignored.
        switch (tag) {
            case "check user name req":
                handleCheckUserResult(result);
                break;
            case "vcode req":
                handleVcodeResult(result);
                break;
            case "reset pass req":
                handleResetResult(result);
                break;
        }
    }

    /**
     * The response is parsed twice, so a failure in the error block cannot stop the status check.
     */
    private void handleResetResult(String result) {
        try {
            JSONObject json = new JSONObject(result);

            // getString throws JSONException when "err" is absent, so the catch below logs
            // instead; when "err" exists, "msg" is shown, and a missing "msg" lands in the same
            // catch.
            if (json.getString("err") != null) {
                CalloutManager.getInstance().showHtmlToast(json.getString("msg").toString());
            }
        } catch (org.json.JSONException e) {
            Log.d("ResetPassActivity", "no err!!!");
        }

        try {
            JSONObject json = new JSONObject(result);
            // A missing "status" throws and is silently ignored, leaving the user on this screen.
            if (json.getString("status").equals("success")) {
                CalloutManager.getInstance().showToast(R.string.reset_success_tip);
                // Logging out before opening LoginActivity, then finishing, means the user must
                // sign in again with the new password and Back does not return here.
                UserInfoManager.getInstance().logout();

                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                finish();
            }

        } catch (org.json.JSONException e) {
        }
    }

    /**
     * Re-enables the code button first, so every answer to the user-name check, good or bad,
     * unlocks it again.
     */
    private void handleCheckUserResult(String result) {
        ((CountdownButton) findViewById(R.id.btnVcode)).setEnabled(true);
        try {
            JSONObject json = new JSONObject(result);
            // Only err 101 moves on to the code request; any other value, or a missing or
            // non-numeric "err" (which throws into the catch), shows the same toast as the else
            // branch.
            if (json.getInt("err") == 101) {
                Log.d("ResetPassActivity", "mobile is valid");

                sendCheckUserRequest();
            } else {
                Log.d("ResetPassActivity", "mobile is invalid");
                CalloutManager.getInstance().showHtmlToast("手机号不存在，请先注册");
            }

        } catch (org.json.JSONException e) {
            CalloutManager.getInstance().showHtmlToast("手机号不存在，请先注册");
        }
    }

    /**
     * Re-enables the button before looking at the result, so a failed request can be retried at
     * once.
     */
    private void handleVcodeResult(String result) {
        final CountdownButton vcodeButton = (CountdownButton) findViewById(R.id.btnVcode);
        vcodeButton.setEnabled(true);

        // When handleErrorWithPrefix returns true nothing more is done here; otherwise the
        // response must carry "data" equal to 1 for the tip and countdown to appear.
        if (RespErrorManager.handleErrorWithPrefix(result, "")) {

        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getInt("data") == 1) {
                    CalloutManager.getInstance().showToast(R.string.vcode_tip);
                    // Starts the button's countdown with 60, and only after the server confirmed
                    // the code was sent.
                    vcodeButton.startCountdown(60);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
