/*
 * Lets the user type a new nickname and save it as the "username" field. Input is held to
 * maxLength characters by cutting the text and putting the cursor back. Characters other than
 * letters, digits, underscore, CJK ideographs and space bring up a warning toast but are kept. The
 * header's 完成 button is enabled only while the field is non-empty; pressing it queues a
 * SetUserReq, and the screen finishes when the reply's status is "success". Responses are listened
 * for only between onResume and onPause.
 */
package com.evlato.liuda.ui.screen.sole;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.user.SetUserReq;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ModifyNickActivity extends AppCompatActivity implements ResponseListener{
    public static final String[] SOLE_REQUESTS = {
            "sole set user req"
    };

    /**
     * Counted in Java chars, so pasting 20 characters keeps only the first 16.
     */
    private final int maxLength = 16;

    private SoleHeader header;
    private TextView saveButton;
    private EditText nickInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_modify_nick);

        header = (SoleHeader) this.findViewById(R.id.header);
        this.header.setTopTitle("修改昵称");

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_sole);
        this.header.addToTlContainer(backBtn);

        // Starts disabled and light grey (0xffaaaaaa) because the field is empty; afterTextChanged
        // toggles both.
        saveButton = new TextView(this);
        saveButton.setText("完成");
        saveButton.setTextSize(17);
        saveButton.setTextColor(0xffaaaaaa);
        saveButton.setEnabled(false);
        this.header.addToTrContainer(saveButton);

        initNickInput();
    }

    private void initNickInput() {
        nickInput = (EditText)findViewById(R.id.et_nick);

        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = nickInput.getText();
                int len = editable.length();

                // 监听输入字符的正则表达式
                final String REGEX = "^[a-zA-Z0-9_\\u4e00-\\u9fa5 ]+$";

                // Example: typing a 17th char with the cursor at 17 cuts the text to 16 and clamps
                // the cursor to 16. setText runs this watcher again, but len is then 16, so only
                // the regex branch runs.
                if (len > maxLength) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLength);
                    nickInput.setText(newStr);
                    // setText replaces the Editable, so it is fetched again before the cursor is
                    // moved.
                    editable = nickInput.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                } else if (!TextUtils.isEmpty(s)){
                    Pattern p = Pattern.compile(REGEX);
                    Matcher m = p.matcher(s);
                    if (!m.matches()) {
                        CalloutManager.getInstance().showHtmlToast("请勿输入特殊字符");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(nickInput.getText().toString())) {
                    saveButton.setTextColor(0xff333333);
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setTextColor(0xffaaaaaa);
                    saveButton.setEnabled(false);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends the whole current text, including any characters that were warned about.
                sendUpdateRequest("username", nickInput.getText().toString());
            }
        });
    }


    private void sendUpdateRequest(String field, String value) {
        RequestPackage req = SetUserReq.setSoleUser(field, value);
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(SOLE_REQUESTS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListeners(SOLE_REQUESTS, this);
    }

    /**
     * Every reply is treated as the nickname save, since only "sole set user req" is registered.
     * On an error a toast asks the user to resubmit and the screen stays open; on success the
     * screen closes, and EditDataActivity reloads its data when it resumes.
     */
    @Override
    public void onResponse(String name, String json) {

        if (RespErrorManager.handleError(json)) {
            CalloutManager.getInstance().showHtmlToast("保存失败，请重新提交");
            return;
        }

        try {
            JSONObject response = new JSONObject(json);
            String status = response.getString("status");
            boolean success = status.equals("success");

            if (success) {
                this.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
