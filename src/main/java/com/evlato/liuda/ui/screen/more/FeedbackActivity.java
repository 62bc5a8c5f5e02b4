/*
 * Shows a feedback form: a text box with a live remaining-character counter, two controls that
 * both submit the trimmed text, and a button that opens a QQ link read from a string resource.
 * Feedback goes out through HttpManager as a FeedbackRequest. The reply comes back through
 * onResponse because the activity registers itself for the keys in feedbackReqKey from onCreate
 * until onDestroy. A "success" status shows a toast and closes the screen, while an "err" field
 * shows a failure toast with the server message.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.login2.FeedbackRequest;
import com.evlato.liuda.thirdPart.qq.QQManager;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈界面
 */
public class FeedbackActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * Request keys this screen listens on; the same array is passed to addListeners and
     * removeListeners so registration and removal match.
     */
    public static final String[] feedbackReqKey = new String[]{
            "feedback req",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.feed_back_title);

        // 设置左边按钮
        BackButton btn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> lis = new ArrayList<View>();
        lis.add(btn);
        header.setLeftItems(lis);

        RightTitleButton rightTitleButton = TitleButtonFactory.getInstance().createTitleButton(this);
        rightTitleButton.setLabel("提交");

        final WqButton submitButton = (WqButton) findViewById(R.id.btnSubmit);

        final EditText inputText = (EditText) findViewById(R.id.inputFeedback);
        final TextView numberLabel = (TextView) findViewById(R.id.labelNumber);

        header.addRight(rightTitleButton);
        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the header button and the on-screen submit button call sendFeedback with
                // trimmed text, so leading and trailing spaces are not sent from either path.
                sendFeedback(inputText.getText().toString().trim());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback(inputText.getText().toString().trim());
            }
        });



        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 剩余字数，最多 150 字
                int leavedNumbers = 150 - inputText.getText().length();
                // The counter is 150 minus the current length, read from the EditText rather than
                // from the callback arguments; for example, 20 typed characters display 130.
                numberLabel.setText("" + leavedNumbers);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // 打开QQ
        View btnQQ = findViewById(R.id.btnQQ);
        btnQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String qaContent = getResources().getString(R.string.ld_qa_content);
                QQManager.getInstance().openUrl(FeedbackActivity.this, qaContent);
            }
        });

        // Registered once the views are set up; the matching removal is in onDestroy, so replies
        // are still delivered while the screen is paused.
        HttpManager.getInstance().addListeners(feedbackReqKey, this);
    }

    //发送反馈
    private void sendFeedback(String backVal) {

        RequestPackage requestPackage = FeedbackRequest.buildFeedback(backVal);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end calls here mirror the page-start calls in onResume, using the same page name
        // for each analytics library.
        JAnalyticsInterface.onPageEnd(this,"建议与反馈");
        MobclickAgent.onPageEnd("反馈");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this,"建议与反馈");
        MobclickAgent.onPageStart("反馈");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().removeListeners(feedbackReqKey, this);
    }

    @Override
    public void onResponse(String key, String value) {
        // JSONObject.getString throws when the key is missing, so the first block acts as a
        // presence test. A reply with "err" shows the failure toast, while one without it lands in
        // the catch and only logs.
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(value);
            if (resultJson.getString("err") != null) {

                CalloutManager.getInstance().showHtmlToast(getString(R.string.submit_failed).toString() + ":" + resultJson.getString("msg").toString());

            }
        } catch (JSONException e) {
            Log.d("FeedbackActivity", "no err!!!");
        }

        // resultJson stays null only when the reply is not valid JSON, and then nothing else
        // happens; if "err" was present, the status check below still runs.
        if (resultJson == null) {
            return;
        }

        try {

            String status = resultJson.getString("status");
            Log.d("FeedbackActivity", status);

            // Only the exact string "success" counts; any other status, or a missing status key
            // (caught below), leaves the screen open.
            if (status.equals("success")) {
                CalloutManager.getInstance().showToast(R.string.submit_success);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
