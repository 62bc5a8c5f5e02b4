/*
 * Lets the user attach a receipt image and a link, checks both, and sends them to the server. Once
 * the server reports success, it finishes with the image URL as its result. The image comes from a
 * full-screen panel that starts a camera or gallery activity. onActivityResult stores the returned
 * URL in picUrl, which the submit check, the request and the final result all read. Submitting
 * queues a request through HttpManager, which calls back onResponse for the tag registered in
 * onCreate; that registration is undone in onDestroy.
 */
package com.evlato.liuda.ui.screen.order.gzhSubpage;

import android.content.Context;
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
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.GzhReceiptIssueRequest;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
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

public class GzhFeedbackActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * onResponse switches on this same literal, so renaming one without the other stops responses
     * from reaching handleFeedbackResponse. The array form is what addListeners and
     * removeListeners take.
     */
    public static final String[] REQUEST_TAGS = {"send gzh feedback req"};
    private ImageItemLayout imageLayout;

    /**
     * Full URL of the chosen image. The empty string means none has been picked yet, which the
     * submit check relies on. It is replaced on each successful pick and is also what the activity
     * returns on success.
     */
    private String picUrl = "";

    /**
     * Same view as the one looked up again inside the submit listener, since both use
     * R.id.tvFeedback.
     */
    private TextInput feedbackInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh_feedback);


        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("填写回执");

        BackButton btn = BackButtonFactory.getInstance().createBackButton(this);

        List<View> left = new ArrayList<View>();
        left.add(btn);
        header.setLeftItems(left);

        // Help button on the right of the header. Its label is hidden so only the icon shows, and
        // a tap opens a bundled local help page in SimpleWebActivity.
        ImageButton btn2 = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_task_help_button);
        btn2.getBtnLabel().setVisibility(View.GONE);
        header.addRight(btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openWebPage("回执帮助", "file:///android_asset/localHtml/gzhFeedbackHelp.html");
            }
        });

        imageLayout = (ImageItemLayout) this.findViewById(R.id.imageLayout);
        imageLayout.setLabel("回执图片");
        imageLayout.getIvImage().setImageResource(R.drawable.img_default);
        // Tapping the image view itself only logs; opening the picker goes through onClickImage.
        imageLayout.getIvImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("GzhFeedbackActivity", "on click image view....");
            }
        });

        Button button = (Button) findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TextInput tv = (TextInput) findViewById(R.id.tvFeedback);
                String txt = tv.getText().toString();
                if (picUrl.equals("")) {
                    CalloutManager.getInstance().showHtmlToast("请上传图片");
                } else if (txt.equals("")) {
                    CalloutManager.getInstance().showHtmlToast("请输入回执链接");
                } else if (txt.indexOf("http://") == -1 && txt.indexOf("https://") == -1) {
                    CalloutManager.getInstance().showHtmlToast("请输入有效链接");
                } else if (txt.indexOf("%") != -1 || txt.indexOf("+") != -1) {
                    CalloutManager.getInstance().showHtmlToast("链接格式有误，请重新获取");
                } else {
                    submitFeedback(txt, picUrl);
                }
            }
        });

        feedbackInput = (TextInput) findViewById(R.id.tvFeedback);
        feedbackInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Strips newlines as they are typed or pasted. Calling setText fires this method
            // again, but on that pass the text already equals its stripped form, so the equals
            // check ends the loop after one extra call. The selection is then moved to the end so
            // the cursor sits after the last character.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text1 = feedbackInput.getText().toString();
                String text2 = removeNewlines(text1);

                if (!text1.equals(text2)) {
                    feedbackInput.setText(text2);
                }
                feedbackInput.setSelection(feedbackInput.length());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Registers for responses to the feedback request; it is paired with removeListeners in
        // onDestroy using the same array and instance.
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);
    }

    /**
     * Removes only line-feed characters, so "a\nb" becomes "ab" while a carriage return stays. The
     * pattern is compiled on every call, and this runs on every text change.
     */
    public String removeNewlines(String s) {
        Pattern p = Pattern.compile("[\n]");
        Matcher m = p.matcher(s);
        return m.replaceAll("");
    }

    /**
     * Pairs with onResume so the analytics and push SDKs see this screen's pause and resume.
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

        // Undoes the registration from onCreate so HttpManager no longer holds this activity as a
        // listener.
        HttpManager.getInstance().removeListeners(REQUEST_TAGS, this);
    }

    /**
     * Only queues the request. The reply arrives later through onResponse, so nothing here changes
     * the screen.
     */
    private void submitFeedback(String txt, String picUrl) {
        RequestPackage requestPackage = GzhReceiptIssueRequest.buildRequest(txt, picUrl);

        HttpManager.getInstance().addRequest(requestPackage);
    }


    /**
     * Public method taking a View that opens the image picker panel.
     */
    public void onClickImage(View target) {
        Log.d("GzhFeedbackActivity", "on click image layout....");
        showImagePanel();
    }

    /**
     * Lays a full-screen SelectImagePanel over the current content. Both choices start their
     * activity with request code 0x01, which onActivityResult matches. They then remove the panel
     * so it does not stay on top after returning.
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
                Intent intent = new Intent(GzhFeedbackActivity.this, CameraCatchActivity.class);
                startActivityForResult(intent, 0x01);

                panel.removeFromParent();
            }
        });

        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhFeedbackActivity.this, CameraRollActivity.class);
                startActivityForResult(intent, 0x01);

                panel.removeFromParent();
            }
        });

        // Hides the soft keyboard, which may still be open from the link field, so it does not
        // cover the panel.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(panel.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);


    }

    /**
     * Reads the picked image URL from the RETURN_PIC_URL extra, keeps the full URL for submission
     * and shows a thumbnail form of it. A cancelled pick leaves picUrl and the displayed image
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GzhFeedbackActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        if (requestCode == 0x01 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("GzhFeedbackActivity", picUrl);

            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }
        if (requestCode == 0x02 && resultCode == RESULT_OK) {
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            Log.d("GzhFeedbackActivity", picUrl);

            imageLayout.setImage(UiDataHelper.toThumbnailUrl(picUrl));
        }
    }


    /**
     * Called by HttpManager for registered tags; any other tag is ignored.
     */
    @Override
    public void onResponse(String tag, String response) {
        switch (tag) {
            case "send gzh feedback req":
                handleFeedbackResponse(response);
                break;
        }
    }

    /**
     * If RespErrorManager reports that it handled an error, nothing else happens. Otherwise a
     * status of success hands picUrl back to the caller under RETURN_DATA_IMAGE with RESULT_OK and
     * closes the screen, while any other status leaves it open. Malformed JSON or a missing status
     * key ends in the empty catch, which also leaves the screen open.
     */
    private void handleFeedbackResponse(String response) {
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
                Log.d("GzhFeedbackActivity", "OrderDetailManager id:  " + OrderDetailManager.getInstance().getOrderId());
                finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens SimpleWebActivity with the page title and URL passed as the title and url extras.
     */
    public void openWebPage(String title, String url) {
        Intent openWeb = new Intent(this, SimpleWebActivity.class);
        openWeb.putExtra("title", title);
        openWeb.putExtra("url", url);
        this.startActivity(openWeb);
    }

}
