/*
 * Lets the user enter an ID card number and have the server check it. On a success reply it
 * records the check time and opens the screen named by the "target screen" extra. onCreate builds
 * the header and registers this activity with HttpManager for the "check id card req" key.
 * onDestroy removes that registration. onClickCheck queues the request, and onResponse handles the
 * reply. A failed or non-success reply leaves the screen unchanged.
 */
package com.evlato.liuda.ui.screen.idCard;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.idcard.CheckIdCardRequest;
import com.evlato.liuda.thirdPart.qq.QQManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IdCheckActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * Read once in onCreate and used only after a successful check, to choose where to go next.
     */
    private String targetScreen;

    /**
     * 监听的请求
     */
    public static final String[] checkIdRequest = {
            "check id card req",
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_check);

        // This may be null if the extra was not supplied. It is handed to
        // MainActivity.openLinkPage as it is.
        targetScreen = getIntent().getStringExtra("target screen");

        Header titleBar = findViewById(R.id.header);
        titleBar.setTitle(R.string.id_check_title);

        BackButton back = BackButtonFactory.getInstance().createBackButton(this);

        List<View> left = new ArrayList<>();
        left.add(back);
        titleBar.setLeftItems(left);

        TextView tel = findViewById(R.id.telLabel);
        tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tel.getPaint().setAntiAlias(true);//抗锯齿

        // Registration lasts until onDestroy, so a reply can arrive even while the screen is
        // paused.
        HttpManager.getInstance().addListeners(checkIdRequest, this);

    }

    /**
     * Only a blank value is rejected locally. Any other text in tvIdCard is sent unchanged, with
     * no length or format check.
     */
    public void onClickCheck(View v) {
        TextView t = findViewById(R.id.tvIdCard);

        String str = t.getText().toString();

        if (StringTools.isBlank(str)) {
            CalloutManager.getInstance().showHtmlToast("身份证号码无效");
            return;
        }

        RequestPackage req = CheckIdCardRequest.buildCheckIdCard(str);

        // The reply comes back through onResponse under the "check id card req" key.
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics and JPush SDKs are told about pause and resume in pairs, matching
        // onResume below.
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

        HttpManager.getInstance().removeListeners(checkIdRequest, this);
    }

    @Override
    public void onResponse(String url, String response) {
        // Error responses are dropped without feedback. Only a JSON body whose "status" is exactly
        // "success" advances; any other status does nothing.
        if (!RespErrorManager.hasError(response)) {
            try {
                JSONObject data = new JSONObject(response);

                String status = data.getString("status");

                if (status.equals("success")) {
                    // The server time, not the device clock, is stored as the moment the ID was
                    // checked.
                    UserInfoManager.getInstance().getUserData().setCheckIdTime(ServerTimeManager.getInstance().getServerTime());
                    MainActivity.openLinkPage(this, targetScreen);
                    // Finishing after opening the target keeps the back button from returning to
                    // this screen.
                    this.finish();
                }

            } catch (Exception e) {
                // Reached when the body is not JSON or has no "status" key, since getString
                // throws; the failure is only logged.
                Log.d("IdCheckActivity", "解析数据失败");
            }
        }
    }

    public void onClickQATel(View v) {
        Log.d("IdCheckActivity", "拨打客服电话");
        // Despite the log text, no dialer is started: the string resource ld_qa_content is opened
        // through QQManager.openUrl.
        QQManager.getInstance().openUrl( this, getResources().getString(R.string.ld_qa_content));
    }
}
