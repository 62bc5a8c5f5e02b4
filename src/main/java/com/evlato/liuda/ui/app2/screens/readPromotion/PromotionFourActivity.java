/*
 * Collects two free-text entries as the last input step of the promotion flow and sends them along
 * with the class id, aims and budget carried in from the starting intent. Each text field is cut
 * to 500 characters as it is typed. Pressing submit trims both texts into fields, queues a
 * popularize request through HttpManager, and at once opens the submit result screen with the same
 * three extras. Responses tagged "popularize req" are routed by onResponse to handleResponse,
 * which parses the status.
 */
package com.evlato.liuda.ui.app2.screens.readPromotion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.http.request.task.PopularizeRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.texts.TextInput;

import org.json.JSONObject;

public class PromotionFourActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Tag array matching the "popularize req" case in onResponse.
     */
    private static final String[] POPULARIZE_REQUEST_TAGS = new String[]{"popularize req"};

    private BackButton backButton;

    private TextInput input1;
    private TextInput input2;
    private String text1 = "";
    private String text2 = "";
    /**
     * Tick counter for the handler below; it starts at 3 and is decremented once per message.
     */
    private int countdown = 3;
    private String twoclassId;
    private String aims;
    private String budget;

    private View btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the title bar is removed and the status bar made translucent;
        // requestWindowFeature has to run before setContentView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏标题
            getWindow().setFlags(  // 设置全屏，状态栏变颜色
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_promotion_four);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("开始推广");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        twoclassId = getIntent().getStringExtra("twoclass_id");
        aims = getIntent().getStringExtra("aims");
        budget = getIntent().getStringExtra("budget");

        input1 = (TextInput) findViewById(R.id.text_input1);
        input2 = (TextInput) findViewById(R.id.text_input2);
        input1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: pasting text that makes 520 characters keeps the first 500, moves the
                // cursor to the end and posts a warning message. The setText call fires this
                // listener again, but at 500 characters the check fails, so it does not loop.
                if(charSequence.length() > 500) {
                    input1.setText(charSequence.toString().substring(0, 500));
                    input1.setSelection(500);
                    // 字数超出限制提示
                    EventBridge.post(new CodedItem("show message", "你输入的字数已超限"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        input2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same 500-character cap as input1, applied to the second field.
                if(charSequence.length() > 500) {
                    input2.setText(charSequence.toString().substring(0, 500));
                    input2.setSelection(500);
                    // 字数超出限制提示
                    EventBridge.post(new CodedItem("show message", "你输入的字数已超限"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 提交
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Text is read and trimmed only at submit time, so text1 and text2 hold exactly
                // the values that submitRequest sends.
                text1 = input1.getText().toString().trim();
                text2 = input2.getText().toString().trim();

                submitRequest();

                // 跳转到提交成功页面
                Intent intent = new Intent(PromotionFourActivity.this, PromotionSubmitActivity.class);
                intent.putExtra("twoclass_id", twoclassId);
                intent.putExtra("aims", aims);
                intent.putExtra("budget", budget);
                startActivity(intent);
            }
        });
    }

    private void submitRequest() {
        // Builds the request from the carried-in extras and the trimmed texts; HttpManager sends
        // it and reports back by tag.
        RequestPackage requestPackage = PopularizeRequest.newPopularizeRequest(twoclassId, aims, budget, text1, text2);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String tag, String result) {
        switch (tag) {
            case "popularize req": {
                handleResponse(result);
                break;
            }
        }
    }

    private void handleResponse(String result) {
        // RespErrorManager filters out error bodies first; a body that is not JSON or lacks
        // "status" throws, and the exception is caught and printed instead of crashing the screen.
        if (!RespErrorManager.hasError(result)) {
            try {
                JSONObject root = new JSONObject(result);
                String status = root.getString("status");
                if (status.equals("success")) {
                    // success，提交成功
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 drives a countdown. With countdown at 3, the first message leaves 2 and
            // reposts after 1000 ms, the second leaves 1 and reposts, and the third reaches 0 and
            // changes input1's background, about two seconds after the first.
            switch (msg.what) {
                case 1: {
                    if (--countdown > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        input1.setBackgroundResource(R.drawable.btn_with_corners2);
                    }
                    break;
                }
            }
        }
    };
}
