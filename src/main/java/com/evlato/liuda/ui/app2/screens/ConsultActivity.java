/*
 * Collects a consultation booking and sends it to the server. The booking holds a name, a mobile
 * number, a category picked from a popup panel, and a contact or link for that category. Each text
 * change reruns updateSubmitState, which enables the reserve button and its colours only when all
 * three text fields are non-blank. A tap sends a ConsultRequest through HttpManager, and a
 * successful reply arriving via onResponse opens ConsultSuccessActivity. The category choice lives
 * in contentType and is set by the panel's confirm handler. On resume the screen closes itself
 * when the user has no token; otherwise it registers as a listener for the consult tag until
 * onPause.
 */
package com.evlato.liuda.ui.app2.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.consult.ConsultRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.panel.ConsultPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultActivity extends BaseActivity implements ResponseListener {

    /**
     * Must match the case label in onResponse; it is the key under which HttpManager delivers the
     * reply to this screen.
     */
    public static final String[] CONSULT_REQUEST_TAGS = {"consult req"};


    private BackButton backButton;
    private TextView promoteContent;
    private ConsultPanel consultPanel;
    private LinearLayout wechatLayout, categoryLayout, reserveLayout, callLayout;
    private EditText nameInput, mobileInput, wechatInput;
    private TextView buttonText;

    /**
     * Category code sent with the request: 0 until a category is confirmed in the panel, then 1 to
     * 6 in the order the panel lists the options.
     */
    private int contentType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 版本及以上
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_consult);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("预约咨询");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        nameInput = (EditText) findViewById(R.id.et_name);
        mobileInput = (EditText) findViewById(R.id.et_mobile);

        promoteContent = (TextView) findViewById(R.id.tv_promote_content);

        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        wechatInput = (EditText) findViewById(R.id.et_wechat);

        categoryLayout = (LinearLayout) findViewById(R.id.ll_select_content);
        buttonText = (TextView) findViewById(R.id.tv_button_text);

        reserveLayout = (LinearLayout) findViewById(R.id.ll_reserve_consult);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before the length check; when the text is cut, setText fires this watcher
                // again and the state is rechecked on the shortened text.
                updateSubmitState(reserveLayout);

                // Caps the name at 15 characters: 18 typed characters become the first 15, with
                // the cursor at 15 and an over-limit message posted.
                if (s.length() > 15) {
                    nameInput.setText(s.toString().substring(0, 15));
                    nameInput.setSelection(15);
                    EventBridge.post(new CodedItem("show message", "你输入的字数已超限"));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState(reserveLayout);
                // Caps the mobile number at 11 characters in the same way; only the length is
                // limited here.
                if (s.length() > 11) {
                    mobileInput.setText(s.toString().substring(0, 11));
                    mobileInput.setSelection(11);
                    EventBridge.post(new CodedItem("show message", "你输入的数字已超限"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        wechatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This field has no length cap; it only feeds the submit check.
                updateSubmitState(reserveLayout);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Hides the keyboard first so it does not sit over the panel that opens next.
                if (SystemTools.isInputMethodActive()) {
                    SystemTools.hideSoftInput(ConsultActivity.this);
                }
                showCategoryPanel();
            }
        });

        // Starts disabled with the grey style; it becomes active only through updateSubmitState
        // once all three fields hold non-blank text.
        reserveLayout.setEnabled(false);
        setSubmitStyle(false);
        reserveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                submitConsult();
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Without the QQ app installed, the number is copied to the clipboard and a toast
                // says so. Otherwise a mqqwpa chat intent is started, and any failure to launch it
                // is only printed.
                if (!SystemTools.isAppInstalled("com.tencent.mobileqq")) {
                    CalloutManager.getInstance().showHtmlToast("还没安装手机QQ，客服QQ号码123456789已复制到粘贴板");
                    SystemTools.setClipboardText("123456789");
                } else {

                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only at creation; a blank token closes the screen before
        // any listener is added.
        if (StringTools.isBlank(UserDataManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        } else {
            HttpManager.getInstance().addListeners(CONSULT_REQUEST_TAGS, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(CONSULT_REQUEST_TAGS, this);
    }
    /**
     * Takes the button to toggle, but the colours always go to reserveLayout through
     * setSubmitStyle, so callers pass reserveLayout. Text is trimmed first, so input made only of
     * spaces counts as empty.
     */
    private void updateSubmitState(LinearLayout button) {
        if (!StringTools.isBlank(nameInput.getText().toString().trim())
                && !StringTools.isBlank(mobileInput.getText().toString().trim())
                && !StringTools.isBlank(wechatInput.getText().toString().trim())
                ) {
            button.setEnabled(true);
            setSubmitStyle(true);
        } else {
            button.setEnabled(false);
            setSubmitStyle(false);
        }
    }

    /**
     * Enabled means white text on orange, and disabled means light grey text on grey; the colours
     * are ARGB with full alpha.
     */
    private void setSubmitStyle(boolean canSubmit) {
        if (canSubmit) {
            buttonText.setTextColor(0xffffffff);
            reserveLayout.setBackgroundColor(0xffffa400);
        } else {
            buttonText.setTextColor(0xffd7d7d7);
            reserveLayout.setBackgroundColor(0xffe9e9e9);
        }
    }

    private void submitConsult() {
        String name = nameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String contact = wechatInput.getText().toString().trim();


        // contentType is sent as it stands, so it is 0 if no category was confirmed before the
        // tap.
        RequestPackage requestPackage = ConsultRequest.build(name, mobile, contentType, contact);

        HttpManager.getInstance().addRequest(requestPackage);

    }



    private void showCategoryPanel() {
        List<String> options = new ArrayList<>();
        options.add("书城");
        options.add("增粉");
        options.add("电商");
        options.add("APP");
        options.add("游戏");
        options.add("其他");
        // A new panel is built on every open and laid over the whole content; it is removed only
        // in the confirm handler below.
        consultPanel = new ConsultPanel(this, options);

        this.addContentView(consultPanel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        consultPanel.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Maps the selected label to a contact hint and a code; for example, 电商 gives the
                // shop-link hint and contentType 3. A label outside the six cases leaves both the
                // hint and the code unchanged.
                promoteContent.setText(consultPanel.selectedItem);
                switch (consultPanel.selectedItem) {
                    case "书城":
                        wechatInput.setHint("请填写书城链接或名称");
                        contentType = 1;
                        break;
                    case "增粉":
                        wechatInput.setHint("请填写增粉账号或名称");
                        contentType = 2;
                        break;
                    case "电商":
                        wechatInput.setHint("请填写店铺链接或名称");
                        contentType = 3;
                        break;
                    case "APP":
                        wechatInput.setHint("请填写app链接或名称");
                        contentType = 4;
                        break;
                    case "游戏":
                        wechatInput.setHint("请填写游戏链接或名称");
                        contentType = 5;
                        break;
                    case "其他":
                        wechatInput.setHint("请填写链接或名称");
                        contentType = 6;
                        break;
                }

                // Removes the overlay and shows the contact row, whose field is the third one the
                // submit check needs.
                consultPanel.removeFromParent();
                wechatLayout.setVisibility(View.VISIBLE);
            }
        });
    }




    @Override
    public void onResponse(String tag, String result) {
        // Only the consult tag is handled; other tags fall through.
        switch (tag) {
            case "consult req":
                handleConsultResponse(result);

                break;
        }
    }

    /**
     * Opens the success screen once the consult request succeeded.
     */
    private void handleConsultResponse(String result) {
        // Opens the success screen only when RespErrorManager finds no error and status equals
        // success; parse failures are printed and nothing opens.
        if (!RespErrorManager.hasError(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                if (status.equals("success")) {
                    Intent intent = new Intent(this, ConsultSuccessActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
