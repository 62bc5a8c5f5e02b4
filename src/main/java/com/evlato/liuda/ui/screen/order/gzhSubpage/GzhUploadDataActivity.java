/*
 * Lets the user pick one data screenshot and send its URL to the server. Once the server reports
 * success, it finishes with that URL as the activity result. A full-screen panel starts a camera
 * or gallery activity, and onActivityResult stores the returned URL in picUrl. The submit button
 * checks picUrl, and both the request and the result read it. The request goes through
 * HttpManager, which calls onResponse for the tag registered in onCreate and unregistered in
 * onDestroy.
 */
package com.evlato.liuda.ui.screen.order.gzhSubpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.GzhReceiptSuccessRequest;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.layouts.ImageItemLayout;
import com.evlato.liuda.ui.customUI.panel.SelectImagePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GzhUploadDataActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * Must match the case label in onResponse, or the upload's response is never handled.
     */
    public static final String[] REQUEST_TAGS = {"send gzh data pic req"};

    /**
     * Empty until an image is picked; the submit button treats the empty string as nothing to
     * send.
     */
    private String picUrl = "";
    private ImageItemLayout imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh_upload_data);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle(R.string.upload_gzh_image_title);

        BackButton btn = BackButtonFactory.getInstance().createBackButton(this);

        List<View> left = new ArrayList<View>();
        left.add(btn);
        header.setLeftItems(left);

        // Icon-only help button whose tap opens a bundled local help page in SimpleWebActivity.
        ImageButton btn2 = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_task_help_button);
        btn2.getBtnLabel().setVisibility(View.GONE);
        header.addRight(btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openWebPage("数据截图帮助", "file:///android_asset/localHtml/gzhDataHelp.html");
            }
        });

        imageLayout = (ImageItemLayout) this.findViewById(R.id.imageLayout);
        imageLayout.setLabel("数据截图");
        imageLayout.getIvImage().setImageResource(R.drawable.img_default);
        // Only logs; the picker is opened through onClickImage.
        imageLayout.getIvImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("GzhUploadDataActivity", "on click image view....");
            }
        });

        Button button = (Button) findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // The only check before sending is that an image was picked. With none, a toast is
                // shown and no request is made.
                if (picUrl.equals("")) {
                    CalloutManager.getInstance().showHtmlToast("没有可提交的图片");
                } else {
                    submitPicture();
                }
            }
        });

        // Paired with removeListeners in onDestroy, which uses the same array and instance, so
        // HttpManager stops calling back once the screen is gone.
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);
    }

    /**
     * Analytics and push SDK lifecycle calls, mirrored in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        HttpManager.getInstance().removeListeners(REQUEST_TAGS, this);
    }

    /**
     * Queues the request built from the current picUrl. The reply comes back later via onResponse,
     * so the screen stays unchanged here.
     */
    private void submitPicture() {
        RequestPackage requestPackage = GzhReceiptSuccessRequest.buildRequest(picUrl);

        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Public method taking a View that opens the picker panel.
     */
    public void onClickImage(View target) {
        Log.d("GzhUploadDataActivity", "on click image layout....");
        showImagePanel();
    }

    /**
     * Covers the screen with a SelectImagePanel. Each of its two buttons starts the camera or
     * gallery activity with request code 0x01, which onActivityResult matches, and then removes
     * the panel.
     */
    private void showImagePanel() {
        final SelectImagePanel panel = new SelectImagePanel(this);
        this.addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhUploadDataActivity.this, CameraCatchActivity.class);
                startActivityForResult(intent, 0x01);

                panel.removeFromParent();
            }
        });

        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhUploadDataActivity.this, CameraRollActivity.class);
                startActivityForResult(intent, 0x01);

                panel.removeFromParent();
            }
        });
    }

    /**
     * A successful pick under 0x01 replaces picUrl with the RETURN_PIC_URL extra and shows its
     * thumbnail URL. A cancelled pick keeps the previous image and URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GzhUploadDataActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        if (requestCode == 0x01 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("GzhUploadDataActivity", picUrl);

            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }
        if (requestCode == 0x02 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("GzhUploadDataActivity", picUrl);

            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }
    }


    /**
     * Dispatches by tag; any tag other than this screen's one is ignored.
     */
    @Override
    public void onResponse(String tag, String response) {
        switch (tag) {
            case "send gzh data pic req":
                handleUploadResponse(response);
                break;
        }
    }

    /**
     * Stops if RespErrorManager reports that it handled an error. On a status of success, the
     * picked URL is returned under RETURN_DATA_IMAGE with RESULT_OK and the screen closes. Other
     * statuses, JSON that fails to parse, or a missing status key leave it open.
     */
    private void handleUploadResponse(String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            if (status.equals("success")) {
                Intent intent = new Intent();
                intent.putExtra("RETURN_DATA_IMAGE", picUrl);
                setResult(RESULT_OK, intent);
                Log.d("GzhUploadDataActivity", "OrderDetailManager id:  " + OrderDetailManager.getInstance().getOrderId());
                finish();
                
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts SimpleWebActivity with the given title and URL as the title and url extras.
     */
    public void openWebPage(String title, String url) {
        Intent openWeb = new Intent(this, SimpleWebActivity.class);
        openWeb.putExtra("title", title);
        openWeb.putExtra("url", url);
        this.startActivity(openWeb);
    }
}
