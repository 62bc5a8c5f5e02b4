/*
 * Offers three buttons that share a fixed text, link and bundled image to Weibo, WeChat moments or
 * a WeChat chat, after checking that the matching client is installed. While attached to a window,
 * the panel registers itself with the WeiboManager and WeChatManager singletons. Their callbacks,
 * onStatus and onResult, turn result codes into toasts and re-enable the buttons. The context
 * passed in must be an Activity, because attaching and the Weibo button both cast it to one. The
 * back key dismisses the panel by removing it from its parent.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;

public class ShareAppPanel extends FrameLayout implements WeChatListener, WeiboManager.StatusListener {
    private LinearLayout btnWeibo ;
    private LinearLayout btnPyq ;
    private LinearLayout btnWeixin ;
    private Context context;


    /**
     * Handed back by getLayoutParams, so a parent that adds this panel without params sizes it to
     * match its own bounds.
     */
    private LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    public ShareAppPanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_share_app2, this);
        init(context);
    }

    public ShareAppPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_share_app2, this);
        init(context);
    }

    /**
     * Consumes only the back key, closing the panel; every other key returns false without calling
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.d("ShareAppPanel", "on key down back in share dialog");
            dismiss();
            return true;
        }

        return false;
    }

    private void init(Context context) {
        this.context = context;


        btnWeibo = findViewById(R.id.btnWeibo);
        btnWeibo.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no Weibo client installed, the panel only shows a toast and shares nothing.
                if(!WeiboManager.getInstance().isWeiboInstalled()){
                    CalloutManager.getInstance().showHtmlToast("您还未安装微博客户端");
                    return;
                }
                // The manager is re-initialized with this Activity before sharing, and the decoded
                // image is stored in the manager's shareBitmap field before share is called.
                WeiboManager.getInstance().init((Activity) context);

                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.app_code);
                WeiboManager.getInstance().shareBitmap = b;
                WeiboManager.getInstance().share("遛达精选行业营销案例，带您快速入门 http://www.share-home.example");
            }
        });

        btnPyq = findViewById(R.id.btnPyq);
        btnPyq.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(!WeChatManager.getInstance().isWeChatInstalled()){
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }

                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.app_code);
                // The last argument 1 is the moments target; the chat button below passes 0,
                // matching the mapping used in ShareCasePanel.
                WeChatManager.getInstance().shareToTimeline("遛达精选行业营销案例，带您快速入门", "一站式服务，您的专属客户经理将很快与您联系，帮您完成推广",
                        "http://www.share-home.example", b, 1);
            }
        });

        btnWeixin = findViewById(R.id.btnWeixin);
        btnWeixin.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(!WeChatManager.getInstance().isWeChatInstalled()){
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.app_code);
                WeChatManager.getInstance().shareToTimeline("遛达精选行业营销案例，带您快速入门", "一站式服务，您的专属客户经理将很快与您联系，帮您完成推广",
                        "http://www.share-home.example", b, 0);
            }
        });
    }

    public void setButtonEnable(boolean enabled){
        btnWeibo.setEnabled(enabled);
        btnPyq.setEnabled(enabled);
        btnWeixin.setEnabled(enabled);
    }

    /**
     * Each attach re-initializes the Weibo manager, registers both listeners and re-enables the
     * buttons; onDetachedFromWindow removes the listeners so the singletons stop calling back into
     * a panel that has left the screen.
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
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onStatus(int status) {
        // The int is turned into a string to match the cases: status 4 becomes "4" and shows the
        // success toast, 5 shows the failure toast, 6 shows the cancel toast, and any other value
        // shows nothing.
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

        // The buttons are re-enabled for every status, including unmatched ones.
        setButtonEnable(true);
    }

    @Override
    public void onResult(String result) {
        // Uses the same codes as onStatus but receives them as strings; an unmatched result shows
        // no toast yet still re-enables the buttons.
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
}
