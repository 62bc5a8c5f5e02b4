/*
 * Lets the user pick a single screenshot through a camera or gallery screen, shows its thumbnail,
 * and sends the picture's URL to the server. The chosen URL is kept in picUrl: onActivityResult
 * writes it, the submit button checks it, and the upload response handler returns it to the
 * caller. The activity registers as an HttpManager listener for its request tag in onCreate and
 * removes itself in onDestroy. Responses come back through onResponse, which passes them on to
 * handleUploadResponse.
 */
package com.evlato.liuda.ui.screen.order.pyqSubpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.PyqScreenshotsRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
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

public class PyqUploadDataActivity extends BaseSwipeBackActivity  implements ResponseListener{
    /**
     * Tags this screen listens for in HttpManager; onResponse switches on the same literal, so the
     * two strings must stay identical.
     */
    public static final String[] requestTags = new String[]{
            "send pyq data pic req",
    };

    /**
     * Empty means no picture has been chosen yet, and the submit button refuses to send in that
     * state; each new pick overwrites the previous URL.
     */
    private String picUrl = "";
    private ImageItemLayout imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_upload_data);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.upload_image_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        ImageButton rightButton1 = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_task_help_button);
        rightButton1.getBtnLabel().setVisibility(View.GONE);
        header.addRight(rightButton1);
        rightButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage("执行截图帮助", "file:///android_asset/localHtml/pyqDataHelp.html");
            }
        });

        imageLayout = (ImageItemLayout) findViewById(R.id.imageLayout);
        imageLayout.setLabel("执行截图");
        // The placeholder stays until onActivityResult replaces it with the picked picture's
        // thumbnail.
        imageLayout.getIvImage().setImageResource(R.drawable.img_default);
        // This listener only logs; opening the picker goes through onClickImage instead.
        imageLayout.getIvImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("PyqUploadDataActivity", "on click image view....");
            }
        });

        Button btnSubmit =(Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks an upload with nothing picked and shows a toast instead.
                if ( picUrl.equals("")) {
                    CalloutManager.getInstance().showHtmlToast("没有可提交的图片");
                } else {
                    submit();
                }

            }
        });

        // Paired with removeListeners in onDestroy, so the registration lasts only as long as this
        // screen.
        HttpManager.getInstance().addListeners(PyqUploadDataActivity.requestTags, this);
    }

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
        HttpManager.getInstance().removeListeners(PyqUploadDataActivity.requestTags, this);
    }

    /**
     * Sends the full picture URL; the server's reply arrives later through onResponse under the
     * "send pyq data pic req" tag.
     */
    private void submit() {
        RequestPackage rp = PyqScreenshotsRequest.buildRequest(picUrl);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Takes a View so it can serve as a click handler; it only opens the source chooser.
     */
    public void onClickImage(View btn){
        Log.d("PyqUploadDataActivity", "on click image layout....");
        showSelectImagePanel();
    }

    /**
     * Lays the panel over the whole content. Both choices start their picker with request code 1
     * and then remove the panel, so it is gone when the picker returns.
     */
    private void showSelectImagePanel() {
        final SelectImagePanel panel = new SelectImagePanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PyqUploadDataActivity.this, CameraCatchActivity.class);
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });
        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PyqUploadDataActivity.this, CameraRollActivity.class);
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });
    }

    /**
     * Codes 1 and 2 get the same handling. The full URL is kept for submission, while only its
     * thumbnail form is displayed.
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        Log.d("PyqUploadDataActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("PyqUploadDataActivity", picUrl);
            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }

        if ( requestCode == 2 && resultCode == RESULT_OK ) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("PyqUploadDataActivity", picUrl);
            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }
    }

    /**
     * Only the upload tag is handled; any other tag is ignored.
     */
    @Override
    public void onResponse(String tag, String responseInfo) {
        switch (tag) {
            case "send pyq data pic req":
                handleUploadResponse(responseInfo);
                break;
            default:
                break;
        }

    }

    /**
     * When RespErrorManager reports an error, nothing more happens here. Otherwise the JSON
     * "status" is read. Only "success" returns RESULT_OK with the picture URL under
     * "RETURN_DATA_IMAGE" and closes the screen. Any other status, a missing key or invalid JSON
     * lands in the empty catch or falls through, leaving the screen open with no message.
     */
    private void handleUploadResponse(String responseInfo) {
        if (RespErrorManager.handleError(responseInfo)) {
            return;
        } else {
            try {
                JSONObject json = new JSONObject(responseInfo);
                String status = json.getString("status");

                if (status.equals("success")){
                    Intent intent = new Intent();
                    intent.putExtra("RETURN_DATA_IMAGE", picUrl);
                    setResult(RESULT_OK, intent);
                    Log.d("PyqUploadDataActivity", "OrderDetailManager id:  " + OrderDetailManager.getInstance().getOrderId());
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens SimpleWebActivity with "title" and "url" extras; the help button uses it for a bundled
     * local HTML page.
     */
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
