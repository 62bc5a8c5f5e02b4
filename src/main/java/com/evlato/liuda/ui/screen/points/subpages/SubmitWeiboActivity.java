/*
 * Lets the user repost a prepared Weibo post and then paste the link of that repost back to earn
 * points. The post preview, the target account's nick and the Weibo app link all come from the
 * SendPaymentManager singleton. On submit, the pasted link is written back into that singleton
 * with setContent before submitPayment is called. Replies to the two forward request types reach
 * onResponse through HttpManager only between onResume and onPause. A success reply updates
 * PointsManager and shows either a full-screen SignDialog overlay or a CommonDialogWithTextButton,
 * and both of these can finish the activity.
 */
package com.evlato.liuda.ui.screen.points.subpages;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialogWithTextButton;
import com.evlato.liuda.ui.customUI.dialogs.ShowUrlDialog;
import com.evlato.liuda.ui.customUI.dialogs.SignDialog;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.points.MyForwardActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 积分主页-确认提交微博链接 页面
 */
public class SubmitWeiboActivity extends BaseSwipeBackActivity implements ResponseListener, WeiboManager.StatusListener {
    /**
     * HttpManager request-type keys this screen subscribes to; onResponse switches on the same two
     * strings, so a key renamed here must also be renamed in that switch.
     */
    private final static String [] forwardReqTypes = {"forward weibo req", "yc forward weibo req"};

    private EditText urlInput;
    private View submitButton;
    /**
     * Holds the most recently created sign overlay so the frameLayout click handler can dismiss
     * it; each success reply replaces it with a new instance.
     */
    private SignDialog signDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_weibo_url);
        
        // Runs before the other two setup methods, but none depends on another; the only
        // requirement is that setContentView has already run so findViewById can find the views.
        initHeader();
        initWeiboReposter();
        initInputLink();
    }

    private void initHeader() {
        NewHeader header = (NewHeader) findViewById(R.id.header);
        // getMedia() is used directly, so SendPaymentManager must hold a forward target
        // before this screen starts.
        header.setTitle("转发微博到\"" + SendPaymentManager.getInstance().getMedia().nick + "\"");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
    }

    private void initWeiboReposter() {
        TextView nickView = (TextView) findViewById(R.id.tvNick);
        nickView.setText(SendPaymentManager.getInstance().getSendData().nick);

        ImageView weiboImageView = (ImageView)findViewById(R.id.ivImage);
        // Reads pic.get(0), so the send data must carry at least one picture or this line throws
        // while the screen is being created.
        ImageLoadCenter.getInstance().loadImageWithError(SendPaymentManager.getInstance().getSendData().pic.get(0).thumbnail,
                weiboImageView,0, 0);

        TextView weiboTextView = (TextView)findViewById(R.id.tvContent);
        weiboTextView.setText(SendPaymentManager.getInstance().getSendData().content);

        View view = findViewById(R.id.btnWeibo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("SubmitWeiboActivity", "click send weibo");

                // Checks installation here and again inside shareToWeibo; this path reports a
                // missing client with a toast, while the check in shareToWeibo posts a message
                // event instead.
                if (WeiboManager.getInstance().isWeiboInstalled()) {
                    shareToWeibo();
                }else {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微博客户端");
                }
            }
        });
    }

    private void initInputLink() {
        urlInput = (EditText) findViewById(R.id.etUrl);

        TextView helpView = (TextView) findViewById(R.id.btnWeiboHelp);
        helpView.setText(Html.fromHtml("<u>如何获得微博链接？</u>"));
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("SubmitWeiboActivity", "click btn help");

                // The help page is built on the API host from HttpManager.apiBaseUrl and opened in
                // a cancelable in-app dialog rather than an external browser.
                String url = HttpManager.apiBaseUrl + "/app/?c=common.page&dir=integral&name=how_weibourl";
                ShowUrlDialog dialog = ShowUrlDialog.create(SubmitWeiboActivity.this, url);
                dialog.setCancelable(true);
                // A Dialog instance goes through VdsAgent.showDialog instead of a direct show()
                // call; any other type is shown directly.
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) dialog);
                }
            }
        });

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("SubmitWeiboActivity", "click btn submit");

                String url = urlInput.getText().toString();
                if (url.length() == 0) {
                    EventBridge.post(new CodedItem("show message", "微博地址不能为空" ));
                }else if (url.indexOf("http") == -1) {
                    EventBridge.post(new CodedItem("show message", "请输入有效微博地址"));
                }else if (StringTools.containsChinese(url)) {
                    EventBridge.post(new CodedItem("show message", "链接不能包含中文"));
                }else {//提交转发链接记录
                    SendPaymentManager.getInstance().setContent(url);
                    SendPaymentManager.getInstance().submitPayment();
                    // Disables the button so the same link is not submitted twice while waiting;
                    // onResponse makes it clickable again when a reply of either type arrives.
                    submitButton.setClickable(false);
                }
            }
        });

        TextView title1 = (TextView)findViewById(R.id.title1);
        // wrapColor produces an HTML color markup string, which is why the result goes through
        // Html.fromHtml to be shown colored.
        title1.setText(Html.fromHtml("转发微博到\"" + StringTools.wrapColor(SendPaymentManager.getInstance().getMedia().nick,"#ffa415") + "\""));

        TextView title2 = (TextView)findViewById(R.id.title2);
        title2.setText(Html.fromHtml("转发完成后，去\"" + StringTools.wrapColor(SendPaymentManager.getInstance().getMedia().nick ,"#ffa415")
                + "\"微博找到转发的微博文章链接复制粘贴至此"));
    }

    private void shareToWeibo(){
        if (WeiboManager.getInstance().isWeiboInstalled()) {
            // Opens the weiboUrl from the send data with ACTION_VIEW, so the installed Weibo
            // client handles that URI.
            Uri weiboAppUrl = Uri.parse(SendPaymentManager.getInstance().getSendData().weiboUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, weiboAppUrl);
            startActivity(intent);
        }else {
            EventBridge.post(new CodedItem("show message", "您还没有安装微博客户端"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提交微博链接");
        MobclickAgent.onResume(this);

        // Listeners are added here and removed in onPause, so this screen handles forward replies
        // only while it is in the foreground.
        HttpManager.getInstance().addListeners(forwardReqTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提交微博链接");
        MobclickAgent.onPause(this);

        HttpManager.getInstance().removeListeners(forwardReqTypes, this);
    }

    @Override
    public void onResponse(String requestType, String data) {
        // Re-enables submit before parsing, so the user can resubmit even when the reply is an
        // error or fails to parse.
        submitButton.setClickable(true);

        switch (requestType) {
            case "forward weibo req":
                handleForwardResult(data);
                break;
            case "yc forward weibo req":
                handleYcForwardResult(data);
                break;
        }
    }

    private void handleYcForwardResult(String content) {
        // When RespErrorManager reports an error, it is treated as handled there and this method
        // returns without touching points or dialogs.
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(content);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONObject dataObject = JsonUtils.getJsonObject(object, "data");
                final int getInt = JsonUtils.getInt(dataObject, "integral");
                final int totle = JsonUtils.getInt(dataObject, "totle_integral");
                // Example: integral 5 and totle_integral 120 show the overlay with "+5" and
                // "还有120积分…"; an integral of 0 or less shows the plain success dialog with 120
                // instead.
                if (getInt > 0) { // 签到成功弹框
                    showSignDialog(getInt, totle);
                }else {
                    showForwardSuccessDialog(totle);
                }

                // The new balance is read from the top level of the reply, not from "data"; a
                // missing key or bad JSON reaches the empty catch and leaves the balance
                // unchanged.
                PointsManager.getInstance().setAllPoint(JsonUtils.getInt(object, "integral_balance"));
            }
        }catch (Exception ex) {

        }
    }


    private void showForwardSuccessDialog(int pointCount) {
        DialogData data = new DialogData();
        data.title = StringTools.wrapColor(StringTools.wrapBig("转发成功"), "#3c3c3c");
        data.content = "还有" + StringTools.wrapColor("" + pointCount, "#FFA400") + "积分等您来抢哦";
        data.btnLabel1 = "关闭";
        data.btnLabel2 = StringTools.wrapColor("马上去", "#FFA400");

        final CommonDialogWithTextButton dialog = CommonDialogWithTextButton.newInstance(data);
        // Not cancelable, so only its two buttons close it. Button one only dismisses and keeps
        // the user on this screen; button two also returns RESULT_OK to the caller and finishes.
        dialog.setCancelable(false);
        FragmentManager fragmentManager = getFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, "CommonDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
        }
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.setButton2Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void handleForwardResult(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(content);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONObject dataObject = JsonUtils.getJsonObject(object, "data");
                final int getInt = JsonUtils.getInt(dataObject, "integral");
                final int totle = JsonUtils.getInt(dataObject, "totle_integral");
                // Unlike the yc variant, this always shows the overlay, so an integral of 0
                // displays "+0".
                showSignDialog(getInt, totle);

                PointsManager.getInstance().setAllPoint(JsonUtils.getInt(object, "integral_balance"));
            }
        }catch (Exception ex) {

        }
    }

    @Override
    public void onStatus(int status) {
        // The int is turned into a string for the switch. Status 0, and any value other than 4, 5
        // or 6, shows nothing.
        switch ("" + status) {
            case "0":

                break;
            case "4":
                CalloutManager.getInstance().showHtmlToast("微博分享成功");
                break;
            case "5":
                CalloutManager.getInstance().showHtmlToast("微博分享失败");
                break;
            case "6":
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                break;
        }
    }

    private void showSignDialog(int getInt, int totle) {
        signDialog = new SignDialog(this);
        // The overlay is added as a full-screen view on top of the current layout instead of being
        // shown as a separate window, so it stays until it is dismissed or the activity finishes.
        addContentView(signDialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        signDialog.successText.setText("转发成功");
        signDialog.pointText.setText("+" + getInt);
        signDialog.afterPointText.setText(Html.fromHtml("还有" + StringTools.wrapColor("" + totle, "#FFA400") + "积分等您来抢哦！"));
        signDialog.countdownText.setText("马上去");
        // "马上去" returns RESULT_OK to the caller and finishes without calling dismiss on the
        // overlay; finishing the activity removes it anyway.
        signDialog.countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // 去“我的转发”界面
        signDialog.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismisses the overlay, opens the user's forward list and finishes this screen
                // without setting a result.
                signDialog.dismiss();
                Intent intent = new Intent(SubmitWeiboActivity.this, MyForwardActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
