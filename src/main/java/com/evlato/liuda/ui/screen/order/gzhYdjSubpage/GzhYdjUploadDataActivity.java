/*
 * Lets the user pick one data screenshot and submit its URL through the shared HttpManager queue.
 * The image path runs from openImagePicker, through a camera or gallery activity, to
 * onActivityResult, which fills picUrl. The submit button is disabled while the request is
 * pending. onResponse routes the "send cpcm data pic req" reply to handleUploadResponse, which
 * re-enables the button and, on status "success", returns picUrl to the caller and finishes.
 */
package com.evlato.liuda.ui.screen.order.gzhYdjSubpage;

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
import com.evlato.liuda.netWork.order.request.CpcmReceiptSuccessRequest;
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

//
//   上传截图
//
public class GzhYdjUploadDataActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * Response key this activity listens for; it must match the case label in onResponse.
     */
    public static final String[] uploadRequestKeys = new String[]{"send cpcm data pic req"};
    private Button submitButton;
    /**
     * Starts empty and is filled only by onActivityResult; submission is refused while it is
     * empty.
     */
    private String picUrl = "";
    private ImageItemLayout imageLayout;

    /**
     * Builds the header, the image row and the submit button, then registers for the upload
     * response key; onDestroy removes that registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh_upload_data);

        //   顶部
        NewHeader header = (NewHeader) this.findViewById(R.id.header);
        header.setTitle(R.string.upload_gzh_image_title);
        BackButton b1 = BackButtonFactory.getInstance().createBackButton(this);
        List<View> left = new ArrayList<View>();
        left.add(b1);
        header.setLeftItems(left);

        // Icon-only help button that opens a bundled local HTML page explaining the data
        // screenshot.
        ImageButton rightButton = TitleButtonFactory.getInstance().createImageButton(this, R.layout.layout_task_help_button);
        rightButton.getBtnLabel().setVisibility(View.GONE);
        header.addRight(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openWebHelp("数据截图帮助", "file:///android_asset/localHtml/gzhDataHelp.html");
            }
        });

        imageLayout = (ImageItemLayout) findViewById(R.id.imageLayout);
        imageLayout.setLabel("数据截图");
        imageLayout.getIvImage().setImageResource(R.drawable.img_default);
        // Tapping the thumbnail only logs; choosing an image goes through onClickImage.
        imageLayout.getIvImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("YdjUploadDataActivity", "on click image view....");
            }
        });

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Submitting without a picked image shows a prompt and sends nothing.
                if (picUrl.equals("")) {
                    CalloutManager.getInstance().showHtmlToast("没有可提交的图片");
                } else {
                    // Disabling the button before queuing stops repeated taps from sending
                    // duplicate requests; handleUploadResponse turns it back on.
                    submitButton.setEnabled(false);

                    submitUpload();
                }
            }
        });


        //   监听回调
        HttpManager.getInstance().addListeners(uploadRequestKeys, this);
    }


    /**
     * Forwards the pause to the analytics and push SDKs; onResume mirrors it.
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

    /**
     * Undoes the addListeners call from onCreate so HttpManager no longer lists this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //   移除监听
        HttpManager.getInstance().removeListeners(uploadRequestKeys, this);
    }


    /**
     * Sends only the picture URL; the result comes back asynchronously through onResponse.
     */
    private void submitUpload() {
        RequestPackage request = CpcmReceiptSuccessRequest.buildRequest(picUrl);
        HttpManager.getInstance().addRequest(request);
    }


    //   上传截图
    public void onClickImage(View v) {
        openImagePicker();
    }

    //   弹出上传渠道选择
    private void openImagePicker() {
        final SelectImagePanel panel = new SelectImagePanel(this);
        // Full-screen overlay over the content; each choice starts its picker and then removes the
        // panel.
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhYdjUploadDataActivity.this, CameraCatchActivity.class);
                // Both pickers use request code 1, the code onActivityResult handles.
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });

        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhYdjUploadDataActivity.this, CameraRollActivity.class);
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("YdjUploadDataActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        // On a successful pick, stores the returned URL and shows its thumbnail; a cancelled pick
        // leaves the previous picture in place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("YdjUploadDataActivity", picUrl);
            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("YdjUploadDataActivity", picUrl);
            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }
    }

    @Override
    public void onResponse(String key, String strData) {
        // Any key other than the upload key is ignored.
        switch (key) {
            case "send cpcm data pic req":
                handleUploadResponse(strData);
                break;
        }
    }

    //   处理截图提交结果
    private void handleUploadResponse(String strData) {
        // Re-enabled before any checks, so the user can retry after an error or a non-success
        // status.
        submitButton.setEnabled(true);
        // Only a body that RespErrorManager does not treat as an error is parsed.
        boolean error = RespErrorManager.handleError(strData);
        if (!error) {
            try {
                JSONObject json = new JSONObject(strData);
                String status = json.getString("status");

                // With any other status, or no status field, the screen stays open with the
                // picture still selected.
                if (status.equals("success")) {
                    //   回传截图
                    Intent data = new Intent();

                    // Returns the submitted picture URL to the caller under RETURN_DATA_IMAGE.
                    data.putExtra("RETURN_DATA_IMAGE", picUrl);
                    GzhYdjUploadDataActivity.this.setResult(RESULT_OK, data);

                    GzhYdjUploadDataActivity.this.finish();
                }
            } catch (Exception e) {
            }
        }
    }

    //   展示帮助
    public void openWebHelp(String title, String url) {
        // Opens SimpleWebActivity with the page title and URL passed as extras.
        Intent intent = new Intent(GzhYdjUploadDataActivity.this, SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
