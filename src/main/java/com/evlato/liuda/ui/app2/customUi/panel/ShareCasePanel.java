/*
 * Shares a caller-supplied ShareData to a WeChat chat, WeChat moments or Weibo. setShareData must
 * run before any share button is tapped, because share reads its fields directly. share takes the
 * image either from picUrl, loaded asynchronously through ImageLoadCenter, or from the in-memory
 * picData. It then disables the three share buttons until a manager callback or a load error
 * re-enables them. As in ShareAppPanel, listeners are registered with both managers only while the
 * view is attached, and the context must be an Activity.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.app2.common.ShareData;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.utils.StringTools;

public class ShareCasePanel extends FrameLayout implements WeChatListener, WeiboManager.StatusListener {
    private Button btnClose;
    private Button btnWeixin;
    private Button btnPyq;
    private Button btnWeibo;
    private Context context;

    /**
     * Set by setShareData and null until then; it supplies the title, content, url and either
     * picUrl or picData.
     */
    private ShareData shareData;

    public ShareCasePanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_case_share, this);
        init(context);
    }

    public ShareCasePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_case_share, this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;


        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        btnWeixin = findViewById(R.id.btn_weixin);
        btnWeixin.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share(1);
            }
        });

        btnPyq = findViewById(R.id.btn_pyq);
        btnPyq.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share(2);

            }
        });

        btnWeibo = findViewById(R.id.btn_weibo);
        btnWeibo.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share(3);
            }
        });
    }

    // shareType: 1 = WeChat session, 2 = WeChat moments, otherwise Weibo
    private  void share(int shareType){
        Log.d("ShareCasePanel", shareData.picUrl+"");
        // A blank picUrl skips the network load; a non-blank one starts it, and the result arrives
        // later in the listener below.
        if(!StringTools.isBlank(shareData.picUrl)){
            ImageLoadCenter.getInstance().loadVolleyImage(shareData.picUrl, null, 0, 0, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap b = response.getBitmap();
                    // A null bitmap, which Volley's ImageLoader reports in its immediate callback
                    // when the image is not yet cached, is ignored; the later call carrying the
                    // loaded image does the share.
                    if (b == null) {
                        return;
                    }
                    // Shares a mutable copy rather than the loader's own bitmap instance.
                    Bitmap newB = b.copy(b.getConfig(), true);

                    // shareType 1 maps to WeChat target 0 and 2 maps to target 1. Anything else
                    // posts the title, a space and the url to Weibo; for example, title T and url
                    // U give "T U".
                    if(shareType == 1){
                        WeChatManager.getInstance().shareToTimeline(shareData.title, shareData.content, shareData.url, newB, 0);
                    }else if(shareType == 2)
                    {
                        WeChatManager.getInstance().shareToTimeline(shareData.title, shareData.content, shareData.url, newB, 1);
                    }else {
                        WeiboManager.getInstance().shareBitmap = newB;
                        WeiboManager.getInstance().share(shareData.title+" " + shareData.url);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load shows a toast and re-enables the buttons, since nothing was
                    // handed to a manager.
                    CalloutManager.getInstance().showHtmlToast("分享失败");
                    setButtonEnable(true);
                }
            });

        }

        // Runs independently of the picUrl branch: when picData is set, the share happens
        // immediately from that bitmap, using the same type mapping.
        if(shareData.picData != null){
            Bitmap b = shareData.picData;
            Bitmap newB = b.copy(b.getConfig(), true);

            if(shareType == 1){
                WeChatManager.getInstance().shareToTimeline(shareData.title, shareData.content, shareData.url, newB, 0);
            }else if(shareType == 2)
            {
                WeChatManager.getInstance().shareToTimeline(shareData.title, shareData.content, shareData.url, newB, 1);
            }else {
                WeiboManager.getInstance().shareBitmap = newB;
                WeiboManager.getInstance().share(shareData.title+" " + shareData.url);
            }
        }

        // The buttons stay disabled from here until onStatus, onResult, a load error or the next
        // attach re-enables them.
        setButtonEnable(false);
    }

    public void setButtonEnable(boolean enable) {
        btnWeixin.setEnabled(enable);
        btnPyq.setEnabled(enable);
        btnWeibo.setEnabled(enable);
    }

    /**
     * Each attach initializes the Weibo manager with the Activity, registers for both managers'
     * callbacks and re-enables the buttons; detaching unregisters so callbacks stop reaching this
     * panel.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WeiboManager.getInstance().init((Activity) context);
        WeiboManager.getInstance().addListener(this);
        WeChatManager.getInstance().addListener(this);
        setButtonEnable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeiboManager.getInstance().removeListener(this);
        WeChatManager.getInstance().removeListener(this);
    }

    public void dismiss() {
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

    @Override
    public void onStatus(int status) {
        // Converts the int to its string form, so 4, 5 and 6 select the success, failure and
        // cancel toasts; other codes show nothing, and the buttons are re-enabled in every case.
        switch (status + "") {
            case "6":
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                break;
            case "5":
                CalloutManager.getInstance().showHtmlToast("微博分享失败");
                break;
            case "4":
                CalloutManager.getInstance().showHtmlToast("微博分享成功");
                break;
            default:
                break;
        }

        setButtonEnable(true);
    }

    @Override
    public void onResult(String result) {
        // Applies the same handling to string codes from the WeChatListener callback; an unmatched
        // string just re-enables the buttons.
        switch (result) {
            case "6":
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                break;
            case "5":
                CalloutManager.getInstance().showHtmlToast("分享失败");
                break;
            case "4":
                CalloutManager.getInstance().showHtmlToast("分享成功");
                break;
        }

        setButtonEnable(true);
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }
}
