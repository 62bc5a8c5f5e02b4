/*
 * Collects a receipt link and a receipt picture and submits them together through the shared
 * HttpManager queue. onCreate builds the header, validates and sends the link on submit, strips
 * newlines while the user types, and registers this activity for the "send cpcm feedback req"
 * response key. The picture path goes through openImagePicker, a camera or gallery activity, and
 * onActivityResult, which fills picUrl. A response with status "success" hands picUrl back to the
 * caller and closes the screen.
 */
package com.evlato.liuda.ui.screen.order.gzhYdjSubpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.CpcmReceiptIssueRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.layouts.ImageItemLayout;
import com.evlato.liuda.ui.customUI.panel.SelectImagePanel;
import com.evlato.liuda.ui.customUI.texts.TextInput;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GzhYdjFeedbackActivity extends BaseSwipeBackActivity implements ResponseListener  {
    /**
     * Response key this activity listens for; the same literal must appear in the onResponse
     * switch, or the reply is never handled.
     */
    public static final String[] feedbackRequestKeys = new String[]{"send cpcm feedback req"};
    private TextInput feedbackInput;
    /**
     * Starts empty and holds the picked image URL only after onActivityResult; an empty value
     * blocks submission.
     */
    private String picUrl = "";
    private ImageItemLayout imageLayout;

    /**
     * Builds the header and controls first, then registers for the response key last; the
     * registration is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh_feedback);

        NewHeader header = (NewHeader)this.findViewById(R.id.header);
        header.setTitle("填写回执");
        BackButton b1 = BackButtonFactory.getInstance().createBackButton(this);
        List<View> left = new ArrayList<View>();
        left.add(b1);
        header.setLeftItems(left);

        // Icon-only help button, with its text label hidden, that opens a bundled local HTML help
        // page.
        ImageButton rightButton = TitleButtonFactory.getInstance().createImageButton(this, R.layout.layout_task_help_button);
        rightButton.getBtnLabel().setVisibility(View.GONE);
        header.addRight(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openWebHelp("回执帮助", "file:///android_asset/localHtml/gzhFeedbackHelp.html");
            }
        });

        imageLayout = (ImageItemLayout) findViewById(R.id.imageLayout);
        imageLayout.setLabel("回执图片");
        imageLayout.getIvImage().setImageResource(R.drawable.img_default);
        // Tapping the thumbnail itself only logs; picking a picture goes through onClickImage
        // instead.
        imageLayout.getIvImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("GzhYdjFeedbackActivity", "on click image view....");
            }
        });

        Button button = (Button)findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Reads the same tvFeedback view that feedbackInput holds, so the text has already
                // had its newlines removed.
                TextInput input = (TextInput) findViewById(R.id.tvFeedback);
                String text = input.getText().toString();
                // Checks run in a fixed order (picture, non-empty text, scheme, forbidden
                // characters), so with nothing filled in, the user sees the picture prompt first.
                if (picUrl.equals("")) {
                    //   没有图片
                    CalloutManager.getInstance().showHtmlToast("请上传图片");
                } else {
                    if (text.equals("")) {
                        //   没有输入
                        CalloutManager.getInstance().showHtmlToast("请输入回执链接");
                    } else {
                        if (text.indexOf("http://") == -1 && text.indexOf("https://") == -1) {
                            //   没有输入链接
                            CalloutManager.getInstance().showHtmlToast("请输入有效链接");
                        } else {
                            //   链接中不能含有 % 或 +
                            if (!(text.indexOf("%") == -1 && text.indexOf("+") == -1)) {
                                CalloutManager.getInstance().showHtmlToast("链接格式有误，请重新获取");
                            } else {
                                // Only reached when a picture URL exists and the text is a
                                // non-empty link with a scheme and no '%' or '+'.
                                submitFeedback(text, picUrl);
                            }
                        }
                    }
                }
            }
        });

        feedbackInput = (TextInput) findViewById(R.id.tvFeedback);

        //   监听输入事件
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes newlines as they are typed or pasted: "ab\ncd" becomes "abcd". Calling
                // setText fires this callback again, but the second pass finds no newline and does
                // not call setText, so the loop ends.
                String text = feedbackInput.getText().toString();
                String t2 = removeNewlines(text);
                //   去掉回车
                if (!text.equals(t2)) {
                    feedbackInput.setText(t2);
                }

                // Runs on every change, so the cursor always returns to the end, even after an
                // edit in the middle of the text.
                feedbackInput.setSelection(feedbackInput.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //   监听回调
        HttpManager.getInstance().addListeners(feedbackRequestKeys, this);
    }


    /**
     * Removes each '\n' character; other whitespace, including '\r', is kept.
     */
    public String removeNewlines(String str) {
        Pattern newline = Pattern.compile("[\n]");

        Matcher m = newline.matcher(str);

        return m.replaceAll("");

    }

    /**
     * Forwards the lifecycle to the analytics and push SDKs; onResume mirrors it.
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
     * Pairs with the addListeners call in onCreate, so HttpManager stops listing this activity
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //   移除监听
        HttpManager.getInstance().removeListeners(feedbackRequestKeys, this);
    }


    /**
     * Only queues the request; the outcome arrives later through onResponse under the feedback
     * request key.
     */
    private void submitFeedback(String text, String picUrl) {
        RequestPackage request = CpcmReceiptIssueRequest.buildRequest(text, picUrl);
        HttpManager.getInstance().addRequest(request);
    }


    //   上传截图
    public void onClickImage(View v) {
        Log.d("GzhYdjFeedbackActivity", "on click image layout....");
        // Shows the overlay that lets the user choose between the camera and the gallery.
        openImagePicker();
    }

    //   弹出上传渠道选择
    private void openImagePicker() {
        final SelectImagePanel panel = new SelectImagePanel(this);
        // The panel is added over the whole window as a full-screen overlay; each button removes
        // it after starting its picker.
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhYdjFeedbackActivity.this, CameraCatchActivity.class);
                // Both choices use request code 1, which onActivityResult turns into picUrl and a
                // thumbnail.
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });

        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhYdjFeedbackActivity.this, CameraRollActivity.class);
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });

        // Hides the soft keyboard that the link field may have opened, so it does not sit over the
        // panel.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(GzhYdjFeedbackActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(panel.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GzhYdjFeedbackActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        // A cancelled or failed pick leaves the existing picUrl and thumbnail as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("GzhYdjFeedbackActivity", picUrl);
            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("GzhYdjFeedbackActivity", picUrl);
            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }
    }

    @Override
    public void onResponse(String key, String strData) {
        // Dispatches on the response key; any other key is ignored.
        switch (key) {
            case "send cpcm feedback req":
                handleFeedbackResponse(strData);
                break;
        }
    }

    //   处理回执提交结果
    private void handleFeedbackResponse(String strData) {
        // RespErrorManager decides whether the body is an error; only a non-error body is parsed
        // here.
        boolean error = RespErrorManager.handleError(strData);
        if (!error) {
            try {
                JSONObject json = new JSONObject(strData);
                String status = json.getString("status");

                // Any status other than "success", or a body without a status field, leaves the
                // screen open.
                if (status.equals("success")) {
                    //   回传截图
                    Intent data = new Intent();

                    // Returns the submitted picture URL to the launching screen under
                    // RETURN_DATA_IMAGE.
                    data.putExtra("RETURN_DATA_IMAGE", picUrl);
                    GzhYdjFeedbackActivity.this.setResult(RESULT_OK, data);

                    Log.d("GzhYdjFeedbackActivity", "OrderDetailManager id:  " + OrderDetailManager.getInstance().getOrderId());

                    GzhYdjFeedbackActivity.this.finish();
                }
            } catch (Exception e) {

            }
        }

    }


    /**
     * Opens SimpleWebActivity and passes the page title and URL as the "title" and "url" extras.
     */
    public void openWebHelp(String title, String url) {
        Intent intent = new Intent(GzhYdjFeedbackActivity.this, SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
