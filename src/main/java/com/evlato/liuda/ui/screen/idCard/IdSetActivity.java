/*
 * Collects a real name and ID card number, submits them under "set id card req", and handles the
 * reply. On success it queues an account info refresh, caches the check time and ID number in the
 * user data, then opens the target screen. The submit button is disabled while a request is
 * pending. Any reply re-enables it, and so do the "bad connect" and "lost connect" events that
 * EventBridge delivers to onData. Both listener registrations are made in onCreate and removed in
 * onDestroy.
 */
package com.evlato.liuda.ui.screen.idCard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.idcard.SetIdCardRequest;
import com.evlato.liuda.netWork.request.login2.AccountInfoRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IdSetActivity extends BaseSwipeBackActivity implements DataCallback, ResponseListener {
    /**
     * Read once in onCreate and passed on only after a successful submit.
     */
    private String targetScreen;

    /**
     * Kept as a field so onResponse and onData can re-enable the button after it was disabled on
     * submit.
     */
    private View submitButton;

    /**
     * 监听的请求
     */
    public static final String[] setIdRequest = {
            "set id card req",
    };

    /**
     * 监听的事件
     */
    public static final String[] badConnectEvents = {
            "bad connect",
            "lost connect",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_set);

        // This may be null if the extra is missing. It is passed unchanged to
        // MainActivity.openLinkPage.
        targetScreen = getIntent().getStringExtra("target screen");

        Header titleBar = findViewById(R.id.header);
        titleBar.setTitle(R.string.id_set_title);

        BackButton back = BackButtonFactory.getInstance().createBackButton(this);

        List<View> left = new ArrayList<>();
        left.add(back);
        titleBar.setLeftItems(left);

        submitButton = findViewById(R.id.btnSubmit);

        // Name is checked before ID number. The first blank field shows its toast and stops
        // without sending anything.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check input first
                TextView t0 = findViewById(R.id.tvName);
                String name = t0.getText().toString();
                if (StringTools.isBlank(name)) {
                    CalloutManager.getInstance().showHtmlToast("请填写您的真实姓名");
                    return;
                }

                TextView t1 = findViewById(R.id.tvIdCard);
                String idCard = t1.getText().toString();
                if (StringTools.isBlank(idCard)) {
                    CalloutManager.getInstance().showHtmlToast("身份证号码无效");
                    return;
                }

                RequestPackage req = SetIdCardRequest.buildSetIdCard(name, idCard);

                HttpManager.getInstance().addRequest(req);

                // Disabled after queueing to block repeat submits until onResponse or a connect
                // event re-enables it.
                submitButton.setEnabled(false);
            }
        });

        HttpManager.getInstance().addListeners(setIdRequest, this);
        // Paired with EventBridge.unregister in onDestroy.
        EventBridge.register(badConnectEvents, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause( this );
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume( this );
        JPushInterface.onResume(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        HttpManager.getInstance().removeListeners(setIdRequest, this);
        EventBridge.unregister(badConnectEvents, this);
    }

    @Override
    public void onResponse(String url, String response) {
        // Re-enabled before parsing, so every reply turns it back on, including error and
        // unparseable ones.
        submitButton.setEnabled(true);

        try {
            JSONObject data = new JSONObject(response);

            String status = data.getString("status");

            if (status.equals("success")) {
                // The account info request is queued before the activity finishes. This activity
                // does not listen for its key.
                requestCheckIdInfo();

                UserInfoManager.getInstance().getUserData().setCheckIdTime(ServerTimeManager.getInstance().getServerTime());

                // The stored ID number is the field's text when the reply arrives, read again
                // rather than kept from the submit.
                TextView t1 = findViewById(R.id.tvIdCard);
                String idCard = t1.getText().toString();
                UserInfoManager.getInstance().getUserData().setIdcard(idCard);


                MainActivity.openLinkPage(this, targetScreen);
                // Finishing after opening the target keeps back navigation from returning here.
                this.finish();

                // Returning here skips the error check below for successful replies.
                return;
            }

        } catch (Exception e) {
            // Reached on non-JSON bodies or a missing "status" key; only logged, and the button is
            // already re-enabled.
            Log.d("IdCheckActivity", "解析数据失败");
        }


        if (RespErrorManager.hasError(response)) {
        }
    }

    /**
     * 更新account数据
     */
    private void requestCheckIdInfo() {
        // Builds a fresh account info request and hands it to HttpManager's queue.
        RequestPackage req = AccountInfoRequest.buildAccountInfo();

        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onData(Event2 e) {
        // Both connection events have the same effect: making the submit button usable again.
        switch (e.type) {
            case "bad connect":
                submitButton.setEnabled(true);
                break;
            case "lost connect":
                submitButton.setEnabled(true);
                break;
        }
    }
}
