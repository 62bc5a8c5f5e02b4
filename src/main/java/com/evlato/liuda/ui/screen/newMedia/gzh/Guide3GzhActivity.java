/*
 * Agreement step for opening the game promotion service. When the checkbox is ticked, submit sends
 * an OpenGameRequest for the id passed in the intent. When it is not, submit goes straight to
 * showSubmitResult. Replies come through HttpManager, with which this activity registers for its
 * tag in onResume and unregisters in onPause. A reply whose status is "success" also leads to
 * showSubmitResult, which uses GzhInfoManager's flag to choose the next screen.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.GzhInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.OpenGameRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.SubmitSuccessActivity;

import org.json.JSONObject;

public class Guide3GzhActivity extends BaseActivity implements ResponseListener {

    /**
     * Used for listener registration; onResponse matches the same literal, so both must change
     * together.
     */
    public static final String[] requestTags = new String[]{
            "game service open request"
    };

    private CheckBox agreeCheckBox;
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_guide3_gzh);

        // 设置头部信息
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("游戏推广服务");
        BackButton back = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(back);
        // Back closes this screen and opens the account list with plat_type 2 instead of returning
        // to the previous step.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
                Intent intent = new Intent(Guide3GzhActivity.this, MyAccountNumActivity.class);
                intent.putExtra("plat_type", 2);
                startActivity(intent);
            }
        });


        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // agreeCheckBox is assigned further down in onCreate, but that finishes before any
                // click can run, so it is set by then.
                if (agreeCheckBox.isChecked()) {
                    sendBindRequest();
                } else {
                    // Without the tick no request is sent, and the result screen is shown
                    // directly.
                    showSubmitResult();
                }
            }
        });

        agreeCheckBox = (CheckBox) findViewById(R.id.radio0);

        // This may be null if the caller gave no id; it is passed unchanged to
        // OpenGameRequest.build.
        targetId = getIntent().getStringExtra("id");

    }

    /**
     * If the flag is true, SubmitSuccessActivity opens on top and this screen stays. If it is
     * false, a toast shows, this screen finishes, and the account list opens with plat_type 2.
     */
    private void showSubmitResult() {
        if (GzhInfoManager.getInstance().isFlag()) {
            Intent intent = new Intent(this, SubmitSuccessActivity.class);
            intent.putExtra("plat_type", 2);
            startActivity(intent);
        } else {
            CalloutManager.getInstance().showHtmlToast("账号添加成功");
            finish();
            Intent intent = new Intent(this, MyAccountNumActivity.class);
            intent.putExtra("plat_type", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with removal in onPause, so the activity is registered only
        // while in the foreground.
        HttpManager.getInstance().addListeners(requestTags, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    private void sendBindRequest() {
        RequestPackage requestPackage = OpenGameRequest.build(targetId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String tag, String respJsonStr) {
        // Any tag other than the one in requestTags is ignored.
        switch (tag) {
            case "game service open request":
                handleResponse(respJsonStr);
                break;
        }
    }

    private void handleResponse(String respJsonStr) {
        // A reply flagged as an error does nothing here. A status other than "success", or a
        // missing status key, which makes getString throw, ends silently in the catch block.
        if (!RespErrorManager.hasError(respJsonStr)) {
            try {
                JSONObject object = new JSONObject(respJsonStr);
                String status = object.getString("status");
                if (status.equals("success")) {
                    showSubmitResult();
                }
            } catch (Exception e) {
                // 提交失败
            }
        }
    }

}
