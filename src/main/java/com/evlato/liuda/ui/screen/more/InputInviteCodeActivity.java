/*
 * Lets the user enter an invite code and claim the reward. A click on the claim button rejects
 * empty input with a message; otherwise it sends a UserInviteRequest and disables the button.
 * onResponse enables the button again, then shows a dialog with either the server's error message
 * or a success text. On success it also asks PointsManager to reload points and marks the cached
 * user data as invited.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.login2.UserInviteRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.InviteDialog;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入邀请码界面
 */

public class InputInviteCodeActivity extends BaseSwipeBackActivity implements ResponseListener {


    /**
     * Key list handed to HttpManager in onResume and removed in onPause, so replies to the invite
     * request reach onResponse only while the screen is in front.
     */
    public static final String[] inviteReqKey = new String[]{
            "user invite req",
    };

    private Button getPointButton;
    private EditText inputCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invite_code);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("输入邀请码");

        // 设置左边按钮
        BackButton btn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> lis = new ArrayList<View>();
        lis.add(btn);
        header.setLeftItems(lis);

        initViews();
    }


    private void initViews() {
        inputCode = (EditText) findViewById(R.id.et_input_code);
        getPointButton = (Button) findViewById(R.id.btn_get_point);


        inputCode.addTextChangedListener(new TextWatcher() {
            boolean empty;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Font size switches on every change: 21sp when the field becomes empty, 24sp as soon
            // as any character is present.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 空输入时用较小字号显示提示文字
                if(s.length() == 0){
                    empty = true;
                    inputCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0F);
                }else {
                    empty = false;
                    inputCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares the raw text, so a code made only of spaces is not treated as
                // empty and is sent as typed.
                if (inputCode.getText().toString().equals("")) {
                    EventBridge.post(new CodedItem("show message", "邀请码不能为空"));
                } else {
                    submitInviteCode();
                    // Disabled right after the request is queued to block repeated taps;
                    // onResponse is the only place that enables it again.
                    getPointButton.setEnabled(false);

                    CountEvent countEvent = new CountEvent("personalcenter_inputcode_getscore_click"); // 输入邀请码点击
                    JAnalyticsInterface.onEvent(InputInviteCodeActivity.this, countEvent);
                }
            }
        });
    }

    // 显示邀请结果对话框
    private void showResultDialog(final boolean success, String message) {
        DialogData data = new DialogData();
        if (success) {
            data.content = "恭喜你获得邀请奖励";
        } else {
            data.content = message;
        }

        final InviteDialog dialog = InviteDialog.newInstance(data);
        // A success dialog uses the full style and ignores message, while a failure shows message
        // as its content. Neither can be cancelled, so the confirm button is the way out.
        dialog.setFullStyle(success);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "InviteDialog");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only a successful claim closes the screen after confirm; after a failure the
                // user stays and can edit the code.
                if(success){
                    finish();
                }
            }
        });
    }

    private void submitInviteCode() {
        // 用户邀请码
        RequestPackage requestPackage = UserInviteRequest.buildUserInvite(inputCode.getText().toString());
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String key, String value) {
        // Re-enabled before any parsing, so the button comes back even when the reply cannot be
        // read.
        getPointButton.setEnabled(true);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value);
            // getString throws when "err" is absent, which sends control to the catch and on to
            // the status check; when "err" is present, the failure dialog is shown and the method
            // returns.
            if (jsonObject.getString("err") != null) {
                showResultDialog(false, jsonObject.getString("msg"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Parsed again because the first parse may have failed; an unparsable reply throws
            // here, is caught below, and no dialog appears.
            jsonObject = new JSONObject(value);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                showResultDialog(true, "");

                // 调用积分接口 刷新界面
                PointsManager.getInstance().requestPointInfo();
                PointsManager.getInstance().onAttach(this);

                // 改变邀请状态
                UserInfoManager.getInstance().getUserData().setIs_invite("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(inviteReqKey, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(inviteReqKey, this);
    }
}
