/*
 * Lets the user forward the task post held in SendPaymentManager to the media account chosen
 * earlier. It shows the post's author nick, its cover or thumbnail and its text, and collects a
 * remark plus a checkbox choice. Publish writes both into SendPaymentManager and calls
 * submitOrder. The reply arrives through HttpManager under the key in REPOST_REQUEST_KEYS, which
 * is registered only between onResume and onPause. A success reply updates points, posts a tip
 * event and shows a dialog whose two buttons both set RESULT_OK and finish this activity.
 */
package com.evlato.liuda.ui.screen.points.subpages;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.TipEvent;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.NewCommonPicDialog;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.points.MyHutuiActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

/**
 * 转发微博页，用户可以在这里编辑要转发的内容，并提交任务
 */
public class ForwardWeiboActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * Keys this screen registers with HttpManager; onResponse matches the same string literal in
     * its switch, so the array entry and the case label must change together.
     */
    public static final String[] REPOST_REQUEST_KEYS = new String[]{
            "repost weibo req"
    };

    /**
     * Disabled on each click and re-enabled at the top of handleRepostResponse, so only one submit
     * can be in flight while a reply is awaited.
     */
    private RightTitleButton submitButton;
    private CheckBox btnIsComment;
    private EditText inputFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forward_weibo);

        final NewHeader header = (NewHeader) findViewById(R.id.header);
        // Requires SendPaymentManager's media and send data to be set before this activity starts;
        // SelectAccountActivity calls setMedia just before opening it.
        String nick = SendPaymentManager.getInstance().getMedia().nick;
        header.setTitle("转发微博到\"" + nick + "\"");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        TextView nickEditor = (TextView) findViewById(R.id.tvNick);
        nickEditor.setText(SendPaymentManager.getInstance().getSendData().nick);
        ImageView image = (ImageView) findViewById(R.id.ivImage);
        // When is_video is 1 the video cover is shown; otherwise the first picture's thumbnail,
        // if the task has pictures (text-only tasks have none).
        if (SendPaymentManager.getInstance().getSendData().is_video == 1) {
            ImageLoadCenter.getInstance().loadImageWithError(SendPaymentManager.getInstance().getSendData().video_pic, image, 0, 0);
        } else if (SendPaymentManager.getInstance().getSendData().pic != null) {
            ImageLoadCenter.getInstance().loadImageWithError(SendPaymentManager.getInstance().getSendData().pic.get(0).thumbnail, image, 0, 0);
        }

        TextView content = (TextView) findViewById(R.id.tvContent);
        content.setText(SendPaymentManager.getInstance().getSendData().content);

        submitButton = TitleButtonFactory.getInstance().createTitleButton(this);
        submitButton.setLabel("发布");
        header.addRight(submitButton);
        btnIsComment = (CheckBox) findViewById(R.id.btnIsComment);
        inputFeedback = (EditText) findViewById(R.id.inputFeedback);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("ForwardWeiboActivity", "click btn submit");
                submitButton.setEnabled(false);
                // The remark is cleared first so a blank input never reuses a remark left from an
                // earlier submit; only non-blank text is stored, trimmed, e.g. "  ok " becomes
                // "ok".
                SendPaymentManager.getInstance().setRemark("");
                if (!StringTools.isBlank(inputFeedback.getText().toString())) {
                    SendPaymentManager.getInstance().setRemark(inputFeedback.getText().toString().trim());
                }
                // The comment checkbox is sent as the amount: checked gives 1, unchecked gives 0.
                SendPaymentManager.getInstance().setAmount(btnIsComment.isChecked() ? 1 : 0);
                SendPaymentManager.getInstance().submitOrder();
            }
        });

        // Same view as inputFeedback, looked up again for the character counter.
        final EditText feedbackInput = (EditText) findViewById(R.id.inputFeedback);
        final TextView numberLabel = (TextView) findViewById(R.id.labelNumber);
        numberLabel.setText("0/" + 140 + "字");
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the text after the change; at 140 or more characters the label reads e.g.
                // 140/140字, and the limit message is posted on every change that leaves 140 or
                // more, deletions included.
                int oldLength = feedbackInput.getText().length();
                numberLabel.setText(oldLength + "/" + 140 + "字");
                if (oldLength >= 140) {
                    EventBridge.post(new CodedItem("show message", "最多输入140个字"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "转发编辑页");
        // Registration here is undone in onPause, keeping the pair balanced across resume cycles.
        HttpManager.getInstance().addListeners(REPOST_REQUEST_KEYS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "转发编辑页");
        HttpManager.getInstance().removeListeners(REPOST_REQUEST_KEYS, this);
    }

    @Override
    public void onResponse(String key, String value) {
        switch (key) {
            case "repost weibo req":
                handleRepostResponse(value);
                break;
            default:
                break;
        }
    }

    private void handleRepostResponse(String value) {
        // Re-enabled before any check, so the button works again after an error reply or a parse
        // failure as well as after success.
        submitButton.setEnabled(true);

        // When handleError returns true the reply was an error it dealt with, and nothing else
        // happens; any exception below, such as a missing status field, is caught with no further
        // action.
        if (RespErrorManager.handleError(value)) return;
        try {
            final JSONObject obj = new JSONObject(value);
            String str = obj.getString("status");
            if (str.equals("success")) {
                final JSONObject data = JsonUtils.getJsonObject(obj, "data");
                // The points gained come from the data object, while the balance passed to
                // PointsManager is read from the top level of the reply.
                int point = JsonUtils.getInt(data, "integral");
                int total = JsonUtils.getInt(data, "totle_integral");
                EventBridge.post(new TipEvent("order tip change"));
                showSuccessDialog(point, total);
                PointsManager.getInstance().setAllPoint(JsonUtils.getInt(obj, "integral_balance"));
            }
        } catch (Exception e) {

        }
    }

    private void showSuccessDialog(int point, int total) {
        // Removes any fragment tagged forwardpanel before the dialog appears;
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
        // state is saved, and the back stack entry lets Back undo the removal.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final Fragment prev = getFragmentManager().findFragmentByTag("forwardpanel");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        DialogData data = new DialogData();
        // Zero points gives the plain success text; otherwise, e.g. with point 5, the text names 5
        // points, and any HTML that wrapBig adds is parsed by fromHtml and then dropped by
        // toString, leaving plain text.
        if (point == 0) {
            data.content = "任务转发成功";
        } else {
            data.content = Html.fromHtml("任务转发成功，" + "获得" + StringTools.wrapBig(point + "") + "积分").toString();
        }
        data.rid = R.drawable.zfcgh_tcin;
        final NewCommonPicDialog dialog = NewCommonPicDialog.newInstance(data);
        dialog.setCancelable(true);
        dialog.setListener(new NewCommonPicDialog.PicDialogListener() {
            @Override
            public void onConfirm() {
                // Opens MyHutuiActivity on tab 1 and also returns that same intent with RESULT_OK;
                // SelectAccountActivity finishes itself on RESULT_OK for request code 2.
                dialog.dismiss();
                Intent intent = new Intent(ForwardWeiboActivity.this, MyHutuiActivity.class);
                intent.putExtra("tab", 1);
                ForwardWeiboActivity.this.setResult(RESULT_OK, intent);
                ForwardWeiboActivity.this.startActivity(intent);
                ForwardWeiboActivity.this.finish();
            }

            @Override
            public void onClose() {
                // Closing also returns RESULT_OK, with an empty intent, so the caller reacts the
                // same way as for confirm.
                dialog.dismiss();
                Intent intent = new Intent();
                ForwardWeiboActivity.this.setResult(RESULT_OK, intent);
                ForwardWeiboActivity.this.finish();
            }
        });
        dialog.show(getFragmentManager(), "CommonDialog");
    }
}
