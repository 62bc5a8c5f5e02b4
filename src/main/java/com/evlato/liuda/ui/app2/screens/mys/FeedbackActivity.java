/*
 * Lets the user type up to a 150-character suggestion and send it as a feedback request through
 * the HttpManager singleton. The activity registers itself for the feedback request key when
 * created and unregisters when destroyed, so replies are received even while it is paused. The
 * submit button rejects blank text with a message event, and otherwise builds the request with
 * FeedbackRequest.create. When the reply arrives, onResponse shows the server's error message if
 * there is one. If the reply says success, it shows a confirmation and closes the screen.
 */
package com.evlato.liuda.ui.app2.screens.mys;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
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
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.user2.FeedbackRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements ResponseListener {

    /**
     * This is the request key under which HttpManager routes feedback replies to this activity. It
     * is used both to add and to remove the listener.
     */
    public static final String[] feedbackRequestKeys = new String[]{
            "app2 feedback req"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_feedback_app2);


        Header header = (Header) findViewById(R.id.header);
        header.setTitle("建议与反馈");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);

        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        // A white 16sp "submit" label with its own click handler. Unlike the submit button, this
        // handler sends the trimmed text without checking for blank input.
        TextView rightTextView = new TextView(this);
        rightTextView.setTextColor(0xffffffff);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTextView.setText("提交");


        WqButton submitButton = (WqButton) findViewById(R.id.btnSubmit);


        EditText inputFeedback = (EditText) findViewById(R.id.inputFeedback);
        TextView labelNumber = (TextView) findViewById(R.id.labelNumber);

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String content = inputFeedback.getText().toString().trim();
                submitFeedback(content);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String content = inputFeedback.getText().toString().trim();
                // Blank input, including input that was only whitespace before trimming, is never
                // sent. The user sees a prompt instead.
                if (StringTools.isBlank(content)) {
                    EventBridge.post(new CodedItem("show message", "请填写反馈信息！"));
                } else {
                    submitFeedback(content);
                }

            }
        });

        inputFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the characters left out of 150. For example, 20 typed
                // characters display "130", and longer input would show a negative number.
                int rest = 150 - inputFeedback.getText().length();
                labelNumber.setText("" + rest);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Registered in onCreate and removed in onDestroy, which keeps the subscription for the
        // whole life of the activity.
        HttpManager.getInstance().addListeners(feedbackRequestKeys, this);
    }


    /**
     * Fire-and-forget: the result comes back later through onResponse under the feedback key.
     */
    private void submitFeedback(String content) {
        RequestPackage p = FeedbackRequest.create(content);
        HttpManager.getInstance().addRequest(p);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().removeListeners(feedbackRequestKeys, this);
    }

    @Override
    public void onResponse(String key, String response) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(response);
            // getString throws JSONException when "err" is absent. The catch below treats that as
            // the normal no-error case, and only a present "err" shows the server's "msg".
            if (jsonObject.getString("err") != null) {
                EventBridge.post(new CodedItem("show message", "提交失败:" + jsonObject.getString("msg").toString()));
            }
        } catch (JSONException e) {
            Log.d("FeedbackActivity", "no err!!!");
        }
        // RespErrorManager.handleError decides first whether the reply is an error. The "status"
        // field is checked only when it returns false.
        if (!RespErrorManager.handleError(response)) {
            String status = null;
            try {
                status = jsonObject.getString("status");
                Log.d("FeedbackActivity",status);
                // Only the literal status "success" confirms the submission and closes the screen.
                // Any other status leaves the form open.
                if (status.equals("success")) {
                    EventBridge.post(new CodedItem("show message", "提交成功"));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
