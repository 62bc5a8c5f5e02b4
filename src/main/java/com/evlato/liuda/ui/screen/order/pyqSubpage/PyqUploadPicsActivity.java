/*
 * Lets the user pick one screenshot, upload it straight away as a multipart file, then submit the
 * returned server path and hand it back to the calling screen. Tapping the image opens a panel
 * whose two buttons start the camera or a single-pick gallery through GalleryFinal, and both
 * report to pickCallback. That callback posts the first photo with Volley, and on reply
 * handleUploadResponse stores the server path in imagePath. The submit button sends that path
 * through HttpManager, whose tagged reply arrives in onResponse. On success the path is returned
 * via setResult and the activity closes.
 */
package com.evlato.liuda.ui.screen.order.pyqSubpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.PyqScreenshotsRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.layouts.ImageItemLayout;
import com.evlato.liuda.ui.customUI.panel.SelectImagePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.upload.MultipartRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so HttpManager can route replies whose tag is in requestTags back to
 * this screen; registration happens in onCreate and is undone in onDestroy.
 */
public class PyqUploadPicsActivity extends BaseSwipeBackActivity implements ResponseListener {
    private FunctionConfig pickerConfig;
    private ImageItemLayout imageLayout;
    /**
     * Static, so it is shared by every instance; each upload replaces it with a fresh queue built
     * on the application context.
     */
    private static RequestQueue requestQueue;

    /**
     * Server-side path of the last uploaded screenshot; it stays empty until an upload reply with
     * status success, and the submit button compares it with the empty string.
     */
    private String imagePath = "";
    /**
     * The single entry must match the case label in onResponse, or save replies reach this screen
     * but are ignored.
     */
    public static final String[] requestTags = { // tag数组
            "send pyq data pic req"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_upload_pics);
        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle(R.string.upload_image_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> left = new ArrayList<View>(); // 定义顶栏左侧栏
        left.add(backButton);
        header.setLeftItems(left);

        ImageButton sdbtn = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_task_help_button);
        sdbtn.getBtnLabel().setVisibility(View.GONE);
        header.addRight(sdbtn);

        sdbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openWebPage("执行截图帮助", "file:///android_asset/localHtml/pyqDataHelp.html");
            }
        });

        imageLayout = (ImageItemLayout) findViewById(R.id.imageLayout);
        imageLayout.setLabel("执行截图");
        imageLayout.getIvImage().setImageResource(R.drawable.img_default);
        imageLayout.getIvImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("PyqUploadPicsActivity", "on click image view....");
            }
        });

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Blocks submission until handleUploadResponse has stored a path from a successful
                // upload, so picking an image alone is not enough.
                if (imagePath.equals("")) {
                    CalloutManager.getInstance().showHtmlToast("没有可提交的图片");
                } else {
                    submitPyq();
                }

            }
        });

        // Registers for replies to the tags above; this is paired with removeListeners in
        // onDestroy.
        HttpManager.getInstance().addListeners(requestTags, this);

        // 图片选择配置
        pickerConfig = new FunctionConfig.Builder()
                .setEnableCamera(false)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setCropSquare(false)
                .setEnableRotate(false)
                .setEnablePreview(false)
                .build();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause hooks for the analytics and push libraries, each matched by its resume call in
        // onResume.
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
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    private void submitPyq() {
        // The request carries only the uploaded server path, not the file itself; its reply is
        // handled in onResponse.
        RequestPackage request = PyqScreenshotsRequest.buildRequest(imagePath);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Public and taking a View, so it can serve as a click handler; it only opens the source
     * panel.
     */
    public void onClickImage(View v) {
        Log.d("PyqUploadPicsActivity", "on click image layout....");
        showImageSourcePanel();
    }

    /**
     * Receives results from both the camera (request code 1000) and the gallery (1001); the
     * request code is not inspected, so both sources take the same path.
     */
    private GalleryFinal.OnHanlderResultCallback pickCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Upload form fields are path set to 1 and the current user's token, sent along
                // with the file under the part name upimg.
                final String url = HttpManager.appUrl + "/media/upimg";
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("path", "1");
                hashMap.put("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

                // Only the first photo is used; the gallery is opened in single-pick mode, and a
                // camera result is also read from index 0.
                final File file = new File(resultList.get(0).getPhotoPath());

                Log.d("PyqUploadPicsActivity", "file://" + resultList.get(0).getPhotoPath());
                // A missing file shows a short toast and sends nothing, leaving imagePath
                // unchanged.
                if (!file.exists()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "图片不存在，测试无效", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {

                    // Success hides the loading indicator and parses the reply; failure shows a
                    // retry toast and also hides it, so either outcome clears the indicator shown
                    // below.
                    MultipartRequest mulreq = new MultipartRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleSuccess(response);


                        }

                        public void handleSuccess(String response) {
                            Log.i("PyqUploadPicsActivity", "success,response = " + response);
                            LoadingManager.getInstance().hide();
                            handleUploadResponse(response);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CalloutManager.getInstance().showHtmlToast("上传失败，请重新上传");
                            Log.i("PyqUploadPicsActivity", "error,response = " + error.getMessage());
                            LoadingManager.getInstance().hide();
                        }
                    }, "upimg", file, hashMap);

                    // Volley delivers responses on the main thread after this method returns, so
                    // the hide calls in the listeners run after the show call that follows.
                    requestQueue = Volley.newRequestQueue(getApplicationContext());
                    requestQueue.add(mulreq);
                    LoadingManager.getInstance().show(PyqUploadPicsActivity.this);
                }
            }
        }

        @Override
        public void onHanlderFailure(int code, String message) {

        }
    };

    /**
     * Expects JSON with status and data.path; an error key takes priority and ends processing with
     * a toast.
     */
    public void handleUploadResponse(String response) {

        JSONObject js = null;
        try {
            js = new JSONObject(response);
            // When the reply has no error key, getString throws JSONException, which is caught
            // below, so the normal case passes through that catch block.
            if (js.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast("图片保存失败" + js.getString("error").toString());
                return; // 错误
            }
        } catch (JSONException e1) {
            Log.d("PyqUploadPicsActivity", "no err!!!");
        }

        // If the reply was not JSON, js is still null and the call below throws; the broad catch
        // absorbs this and leaves imagePath unchanged.
        try {
            if (js.getString("status").equals("success")) {
                CalloutManager.getInstance().showHtmlToast("图片保存成功");
                JSONObject data = js.getJSONObject("data");
                // Storing the path here is what lets the submit button proceed.
                imagePath = data.getString("path");
                Log.d("PyqUploadPicsActivity", data.getString("path"));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void showImageSourcePanel() {
        final SelectImagePanel panel = new SelectImagePanel(this);
        // The panel is laid over the existing content at full size, and each of its buttons
        // removes it right after starting its picker.
        this.addContentView(panel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GalleryFinal.openCamera(1000, pickerConfig, pickCallback);
                panel.removeFromParent();

            }
        });
        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GalleryFinal.openGallerySingle(1001, pickerConfig, pickCallback);
                panel.removeFromParent();
            }
        });
    }

    @Override
    public void onResponse(String tag, String response) {
        // Only the save tag is handled; any other tag delivered to this listener is ignored.
        switch (tag) {
            case "send pyq data pic req":
                handleSaveResult(response);
                break;
            default:
                break;
        }

    }

    private void handleSaveResult(String response) {

        // A true result from handleError stops processing before the reply is parsed.
        if(RespErrorManager.handleError(response)){

            return;
        }

        try {
            JSONObject js = new JSONObject(response);
            String status = js.getString("status");
            if (status.equals("success")) {
                // Returns the uploaded path to the calling activity under RETURN_DATA_IMAGE with
                // RESULT_OK; any other status leaves the screen open without a result.
                Intent intent = new Intent();
                intent.putExtra("RETURN_DATA_IMAGE", imagePath);
                setResult(RESULT_OK, intent);
                Log.d("PyqUploadPicsActivity", "OrderDetailManager id:  "+OrderDetailManager.getInstance().getOrderId());
                finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts SimpleWebActivity with title and url extras; the help button uses it to show a page
     * bundled in the app's assets.
     */
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(PyqUploadPicsActivity.this,
                SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);

    }
}
