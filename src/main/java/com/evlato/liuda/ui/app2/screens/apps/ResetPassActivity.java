/*
 * Runs a change-password form with the current password, a new password and its confirmation. Each
 * edit re-runs updateSubmitState, which enables submit only when all three trimmed fields have at
 * least six characters. Tapping submit then runs validateInputs, which also requires the new
 * password to match its confirmation, before sending all three trimmed values in one request. The
 * answer comes back through onResponse under a single tag, registered only between onResume and
 * onPause, and a successful answer posts a message and closes the screen.
 */
package com.evlato.liuda.ui.app2.screens.apps;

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
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.user.EditPasswordRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassActivity extends AppCompatActivity  implements ResponseListener{

    /**
     * The single tag registered with HttpManager; it must equal the case label in onResponse or
     * the answer is dropped.
     */
    public static final String[] REQUEST_TAGS  = new String[]{
            "reset password req"
    };

    private EditText passInput;
    private EditText newPassInput;
    private EditText confirmPassInput;

    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_reset_pass_app2);

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("修改密码");
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));


        passInput = (EditText)findViewById(R.id.etPass);
        newPassInput = (EditText)findViewById(R.id.etPassNew);
        confirmPassInput = (EditText)findViewById(R.id.etPassNew1);
        submitButton = findViewById(R.id.btnSubmit);
        // Stays disabled until updateSubmitState sees all three fields long enough.
        submitButton.setEnabled(false);

        passInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each of the three watchers calls the same check, so editing any field
                // re-evaluates all three.
                updateSubmitState(submitButton);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        newPassInput.addTextChangedListener(new TextWatcher() {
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

        confirmPassInput.addTextChangedListener(new TextWatcher() {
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

        // Tapping the row around a field opens the keyboard for that field, the same for all three
        // rows.
        findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("ResetPassActivity", "click name layout....");
                SystemTools.showSoftInput2(passInput);
            }
        });

        findViewById(R.id.layoutPassNew).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("ResetPassActivity", "click pass layout....");
                SystemTools.showSoftInput2(newPassInput);
            }
        });

        findViewById(R.id.layoutPassNew1).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("ResetPassActivity", "click pass layout....");
                SystemTools.showSoftInput2(confirmPassInput);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Validation repeats the length rule and adds the match check; a failed check
                // posts a message and sends nothing.
                if(validateInputs()){
                    requestPasswordReset();
                }
            }
        });
    }

    private void requestPasswordReset(){
        // All three values are sent trimmed, the same form validateInputs checked.
        RequestPackage req = EditPasswordRequest.build(passInput.getText().toString().trim(), newPassInput.getText().toString().trim(), confirmPassInput.getText().toString().trim());
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Added here and removed in onPause, so this activity is registered for the reset tag only
        // while it is resumed.
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListeners(REQUEST_TAGS, this);

        SystemTools.hideSoftInput(this);
    }

    /**
     * Needs each trimmed field to have at least 6 characters, then the new password to equal the
     * confirmation, posting a different message for each failure. E.g. "abc12" in any field fails
     * the length rule; new "abcdef" with confirmation "abcdeg" fails the match.
     */
    private boolean validateInputs(){
        boolean result = false;

        String oldPass = passInput.getText().toString().trim();
        String newPass = newPassInput.getText().toString().trim();
        String confirmPass = confirmPassInput.getText().toString().trim();

        if(oldPass.length() < 6 || newPass.length() < 6 || confirmPass.length() < 6){
            EventBridge.post(new CodedItem("show message", "密码不符合规范"));
        }else{
            if(!newPass.equals(confirmPass)){
                EventBridge.post(new CodedItem("show message", "确认密码不正确"));
            }else{
                result = true;
            }
        }

        return result;
    }

    /**
     * Enables submit only when every trimmed field is non-blank and at least 6 characters long;
     * e.g. old "abc123", new "abc123", confirm "abc12" keeps it disabled. New and confirmation are
     * not compared here.
     */
    private void updateSubmitState(View submitButton){
        if(!StringTools.isBlank(passInput.getText().toString().trim()) && !StringTools.isBlank(newPassInput.getText().toString().trim())
                && !StringTools.isBlank(confirmPassInput.getText().toString().trim())){
            if(passInput.getText().toString().trim().length() >= 6 && newPassInput.getText().toString().trim().length() >= 6
                    && confirmPassInput.getText().toString().trim().length() >= 6){
                submitButton.setEnabled(true);
                return;
            }
        }
        submitButton.setEnabled(false);
    }

    @Override
    public void onResponse(String tag, String entity) {
        // Only the reset tag is handled; any other tag falls through the switch.
        switch (tag){
            case "reset password req":
                onPasswordReset(entity);
                break;
        }
    }

    /**
     * Reads the body only when RespErrorManager.handleError returns false; on status "success" it
     * posts a message and finish() closes the screen, otherwise the form stays as it is.
     */
    private void onPasswordReset(String entity) {
        if(!RespErrorManager.handleError(entity)){
            try {
                JSONObject json = new JSONObject(entity);
                if(json.getString("status").equals("success")){
                    EventBridge.post(new CodedItem("show message", "修改成功"));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
