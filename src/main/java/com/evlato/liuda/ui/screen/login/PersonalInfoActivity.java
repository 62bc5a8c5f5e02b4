/*
 * Collects optional contact details and a head picture and submits them as one profile request.
 * The text inputs are copied into string fields by readInputs only when the finish button is
 * tapped. The picture URL is set separately, when a camera or gallery screen returns a result.
 * Responses reach onResponse only while the screen is resumed, because the listener is added in
 * onResume and removed in onPause. On a success status the screen posts a message event and a
 * change event, queues an account info request, and closes.
 */
package com.evlato.liuda.ui.screen.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.MarkerEvent;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.request.login2.AccountInfoRequest;
import com.evlato.liuda.netWork.request.login2.PerfectInfoRequest;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.panel.SelectPicPanel;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.event.EventBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 完善个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements ResponseListener {
    /**
     * HttpManager routes responses under this key to the screen. onResume and onPause add and
     * remove the listener for these keys.
     */
    public static final String[] requestKeys = {"perfect info request"};

    private WqButton finishButton;

    private EditText contactInput;

    private EditText emailInput;
    private EditText qqInput;
    private EditText wechatInput;

    /**
     * These hold the values last copied from the inputs. readInputs overwrites all four on every
     * finish tap, so stale values never reach submitInfo.
     */
    private String contact = "";
    private String email = "";
    private String qq = "";
    private String wechat = "";
    /**
     * Stays empty until a picture result arrives. submitInfo sends it as it is, so the profile can
     * be submitted without choosing a picture.
     */
    private String headPicUrl = "";

    private ImageView headImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and newer the title bar is removed and the status bar made translucent.
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_personal_info);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("完善信息");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);

        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);

        header.setLeftItems(leftItems);
        // The header back button does not finish this screen. It starts the home screen on top of
        // it instead.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PersonalInfoActivity.this, HomeV5Activity.class);
                PersonalInfoActivity.this.startActivity(intent);
            }
        });

        initViews();
    }

    private void initViews() {
        contactInput = (EditText) findViewById(R.id.et_contact);
        emailInput = (EditText) findViewById(R.id.et_email);
        qqInput = (EditText) findViewById(R.id.et_qq);
        wechatInput = (EditText) findViewById(R.id.et_wechat);

        headImage = (ImageView) findViewById(R.id.iv_head);

        finishButton = (WqButton) findViewById(R.id.btn_finish);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Inputs are read before the request is built, so the request carries exactly what
                // is on screen at the moment of the tap.
                readInputs();
                submitInfo();
            }
        });

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (SystemTools.isInputMethodActive()) {
                    SystemTools.hideSoftInput(PersonalInfoActivity.this);
                }
                showPicPanel(v);
            }
        });
    }

    private void readInputs() {
        contact = contactInput.getText().toString();
        email = emailInput.getText().toString();
        qq = qqInput.getText().toString();
        wechat = wechatInput.getText().toString();
    }

    private void submitInfo() {
        RequestPackage requestPackage = PerfectInfoRequest.buildPerfectInfo(contact, headPicUrl, email, qq, wechat);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * 拍照和图库选择
     */
    private void showPicPanel(View view) {
        // A new panel is added over the whole content on each head image tap. Each choice starts
        // its screen with request code 1, then removes the panel so it does not stay over the
        // form.
        final SelectPicPanel panel = new SelectPicPanel(this);

        this.addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.getTv_catch().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(PersonalInfoActivity.this, CameraCatchActivity.class);
                // onActivityResult reads a type extra back from the result, and setPicture loads
                // an image only when that type is "head".
                intent.putExtra("RETURN_PIC_TYPE", "head");
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });

        panel.getTv_roll().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(PersonalInfoActivity.this, CameraRollActivity.class);
                intent.putExtra("RETURN_PIC_TYPE", "head");
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataa){
        Log.d("PersonalInfoActivity", "requestCode :"+requestCode+"    resultCode"+resultCode);

        // Request codes 1 and 2 are handled identically. The returned URL replaces headPicUrl, so
        // the next submit sends the newest picture, and its thumbnail is shown. A cancelled result
        // leaves the previous URL and image as they were.
        if(requestCode == 1 && resultCode == RESULT_OK){
            String type = dataa.getStringExtra("RETURN_PIC_TYPE");
            headPicUrl = dataa.getStringExtra("RETURN_PIC_URL");

            this.setPicture(type, headPicUrl);
        }

        if(requestCode == 2 && resultCode == RESULT_OK){
            String type = dataa.getStringExtra("RETURN_PIC_TYPE");
            headPicUrl = dataa.getStringExtra("RETURN_PIC_URL");

            this.setPicture(type, headPicUrl);
        }
    }

    /**
     * Only the thumbnail, derived from the URL by UiDataHelper, is actually loaded. The middle and
     * square fields keep the URL unchanged. Any type other than "head" leaves the image view
     * untouched.
     */
    private void setPicture(String type, String url){
        ImageData imageData = new ImageData();
        imageData.bmiddle = url;
        imageData.thumbnail = UiDataHelper.toThumbnailUrl(url);
        imageData.square = url;
        switch (type){
            case "head":
                ImageLoadCenter.getInstance().loadImageWithError(imageData.thumbnail,
                        headImage, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(String key, String responseInfo) {
        // Responses that RespErrorManager flags are ignored. Bad JSON or a missing status field is
        // caught and only printed, and any status other than success also keeps the screen open
        // for another try.
        if(!RespErrorManager.hasError(responseInfo)) {
            try{
                JSONObject jsonObject = new JSONObject(responseInfo);
                String status = jsonObject.getString("status");

                if(status.equals("success")){
                    EventBridge.post(new CodedItem("show message", "保存成功"));
                    EventBridge.post(new MarkerEvent("user info change"));
                    // The account info request is queued before finish, so fresh account data is
                    // still requested even though this screen closes right after.
                    updateUserInfo();

                    finish();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void updateUserInfo() {
        RequestPackage requestPackage = AccountInfoRequest.buildAccountInfo();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the listener exists only between onResume and onPause, a response that arrives
        // while the camera or gallery screen is in front is not delivered here.
        HttpManager.getInstance().addListeners(PersonalInfoActivity.this.requestKeys, this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(PersonalInfoActivity.this.requestKeys, this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the link page with "5". Activity.onKeyDown is not called and false is
        // returned, so nothing here finishes the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            MainActivity.openLinkPage(PersonalInfoActivity.this , "5");
        }
        return false;
    }
}
