/*
 * Builds a full-screen share sheet that sends one link, with its title, description and picture,
 * to Weibo, WeChat, QQ or Qzone, or copies the link to the clipboard. Both constructors inflate
 * the same layout and then wire every button. The String variant passes the picture reference
 * unchanged to the share managers. The int variant decodes a drawable resource into a Bitmap at
 * click time. While the panel is attached to a window it is registered with the three share
 * managers, whose result callbacks show a toast, report the outcome to the optional
 * ShareResultListener and re-enable the buttons disabled when a share began.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.thirdPart.qq.OpenIdListener;
import com.evlato.liuda.thirdPart.qq.QQManager;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.LogUtils;

/**
 * The context given to either constructor must be an Activity, because it is cast to Activity on
 * attach and in the Weibo and QQ handlers; any other Context throws ClassCastException there.
 */
public class ShareMediaPanel extends FrameLayout implements OpenIdListener, WeChatListener, WeiboManager.StatusListener {
    /**
     * Receives exactly "success", "cancel" or "failed" through reportShareResult; a callback code
     * outside 4, 5 and 6 produces no call.
     */
    public interface ShareResultListener {
        public void onShareResult(String shareResult);
    }
    private Context context;
    /**
     * Returned by the getLayoutParams override so the panel fills its parent.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private View cancelButton;
    private View qzoneButton, qqButton, weiboButton, weixinButton, pyqButton, copyLinkButton;
    /**
     * Optional; while it is null, share outcomes are only shown as toasts.
     */
    private ShareResultListener listener;

    /**
     * For a bundled drawable, whose resource id is decoded again on each click that needs a
     * bitmap.
     */
    public ShareMediaPanel(Context context, String url, int pictureResource) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_share_media, this);
        initWithImageRes(context, url, pictureResource);
    }

    /**
     * For a picture given as a string, which every handler passes unchanged to its share manager.
     */
    public ShareMediaPanel(Context context, String url, String picture) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_share_media, this);
        initWithUrl(context, url, picture);
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    /**
     * Consumes only the back key, closing the panel with it; every other key returns false and
     * propagates.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return true;
            default:
                return false;
        }
    }

    private void initWithUrl(Context context, String url, final String picture) {
        // Relative paths are resolved against HttpManager.bgpBaseUrl: "/article/12" becomes
        // bgpBaseUrl + "/home/mediaapp/article/12". The test finds "http" anywhere in the string,
        // so any url containing it is left unchanged.
        if (url.indexOf("http") == -1)
            url = HttpManager.bgpBaseUrl + "/home/mediaapp" + url;

        Log.d("ShareMediaPanel", "url: " + url + "\npic: " + picture);

        if (this.shareDescription.equals(""))
            this.shareDescription = this.shareTitle;

        this.context = context;
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Captured as final for the click handlers. shareTitle and shareDescription are instead
        // read from the fields at click time, so a caller may set them after construction.
        final String shareUrl = url;

        // set click listeners
        weiboButton = findViewById(R.id.btnWeibo);
        weiboButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops with a toast when the Weibo client is missing, before any button is
                // disabled or any event is counted.
                if(WeiboManager.getInstance().isWeiboInstalled() == false) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微博客户端");
                    return;
                }
                WeiboManager.getInstance().init((Activity) context);
                // The post text is the title, a space, the link, then the share_weibo_id string
                // wrapped as " （+…+）". For example, title "Hi" gives "Hi <link> （+<id>+）".
                WeiboManager.getInstance().shareWithImage(shareTitle + " " + shareUrl + " （+" + context.getResources().getString(R.string.share_weibo_id) + "+）", picture);
                // Buttons stay disabled until onStatus or onResult re-enables them.
                setButtonEnable(false);
                CountEvent countEvent = new CountEvent("shareweibo_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        pyqButton = findViewById(R.id.btnPyq);
        pyqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WeChatManager.getInstance().isWeChatInstalled() == false) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }
                // Apart from the analytics event name, the pyq and weixin handlers differ only in
                // this last argument: pyq passes 1 and weixin passes 0.
                WeChatManager.getInstance().shareWebpageWithScene(shareTitle, shareDescription, shareUrl, picture, 1);
                setButtonEnable(false);
                CountEvent countEvent = new CountEvent("sharewechatmoment_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        weixinButton = findViewById(R.id.btnWeixin);
        weixinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WeChatManager.getInstance().isWeChatInstalled() == false) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }
                WeChatManager.getInstance().shareWebpageWithScene(shareTitle, shareDescription, shareUrl, picture, 0);
                setButtonEnable(false);
                CountEvent countEvent = new CountEvent("sharewechat_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        copyLinkButton = findViewById(R.id.btnCopyLink);
        copyLinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy link needs no client check and completes at once. It therefore posts its
                // confirmation over EventBridge and closes the panel instead of disabling buttons.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                EventBridge.post(new CodedItem("show message", "复制成功"));
                dismiss();
                CountEvent countEvent = new CountEvent("copyurl_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        qqButton = findViewById(R.id.btnQQ);
        qqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ and Qzone shares leave the buttons enabled and record no analytics event;
                // their outcome arrives through onQQResult.
                QQManager.getInstance().shareImageToQQ((Activity)context, shareTitle, shareDescription, shareUrl, picture);
            }
        });
        qzoneButton = findViewById(R.id.btnQzone);
        qzoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QQManager.getInstance().shareImageToQzone((Activity)context, shareTitle, shareDescription, shareUrl, picture);
            }
        });
        // Tapping the background outside the buttons closes the panel, the same as Cancel.
        findViewById(R.id.bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Wired the same way as initWithUrl. The difference is that each share needing an image
     * decodes imageRes into a new Bitmap at click time instead of keeping one for the panel's
     * life.
     */
    private void initWithImageRes(Context context, String url, int imageRes) {
        if (url.indexOf("http") == -1)
            url = HttpManager.bgpBaseUrl + "/home/mediaapp" + url;

        this.context = context;
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (this.shareDescription.equals(""))
            this.shareDescription = this.shareTitle;

        final int picture = imageRes;
        final String shareUrl = url;

        weiboButton = findViewById(R.id.btnWeibo);
        weiboButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WeiboManager.getInstance().isWeiboInstalled() == false) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微博客户端");
                    return;
                }
                WeiboManager.getInstance().init((Activity) context);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picture);
                // The bitmap must be placed on WeiboManager's shareBitmap field before share is
                // called, because share takes only the text.
                WeiboManager.getInstance().shareBitmap = bitmap;
                WeiboManager.getInstance().share(shareTitle + " " + shareUrl + " （+" + context.getResources().getString(R.string.share_weibo_id) + "+）");
                setButtonEnable(false);
                CountEvent countEvent = new CountEvent("shareweibo_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        pyqButton = findViewById(R.id.btnPyq);
        pyqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WeChatManager.getInstance().isWeChatInstalled() == false) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picture);
                // Both WeChat buttons use shareToTimeline with the decoded Bitmap, again passing 1
                // for pyq and 0 for weixin.
                WeChatManager.getInstance().shareToTimeline(shareTitle, shareDescription, shareUrl, bitmap, 1);
                setButtonEnable(false);
                CountEvent countEvent = new CountEvent("sharewechatmoment_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        weixinButton = findViewById(R.id.btnWeixin);
        weixinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WeChatManager.getInstance().isWeChatInstalled() == false) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picture);
                WeChatManager.getInstance().shareToTimeline(shareTitle, shareDescription, shareUrl, bitmap, 0);
                setButtonEnable(false);
                CountEvent countEvent = new CountEvent("sharewechat_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        copyLinkButton = findViewById(R.id.btnCopyLink);
        copyLinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                EventBridge.post(new CodedItem("show message", "复制成功"));
                dismiss();
                CountEvent countEvent = new CountEvent("copyurl_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        qqButton = findViewById(R.id.btnQQ);
        qqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //将图片由资源id转成文件地址
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), picture);
                // The QQ call here takes a local file path. The bitmap is therefore written to the
                // device media store, and the returned content URI is resolved to a path by
                // ImageUtils. Each click inserts another image.
                String imageUrl = MediaStore.Images.Media.insertImage(
                        context.getContentResolver(), bitmap,null,null);
                Uri uri = imageUrl == null ? null : Uri.parse(imageUrl);
                LogUtils.logWarning("ShareMediaPanel","image url:" + uri);

                // insertImage returns null when the write fails; in that case the click only logs
                // and shares nothing.
                if (uri!=null){
                    QQManager.getInstance().shareLocalImageToQQ((Activity)context, shareTitle, shareDescription, shareUrl, ImageUtils.getImagePath(context,uri));
                }
            }
        });
        qzoneButton = findViewById(R.id.btnQzone);
        qzoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //将图片由资源id转成文件地址
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), picture);
                // Same media-store conversion as the QQ button, repeated on every click.
                String imageUrl = MediaStore.Images.Media.insertImage(
                        context.getContentResolver(), bitmap,null,null);
                Uri uri = imageUrl == null ? null : Uri.parse(imageUrl);
                LogUtils.logWarning("ShareMediaPanel","image url:" + uri);

                if (uri!=null){
                    QQManager.getInstance().shareLocalImageToQzone((Activity)context, shareTitle, shareDescription, shareUrl, ImageUtils.getImagePath(context,uri));
                }
            }

        });
        findViewById(R.id.bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Toggles only the Weibo, pyq and weixin buttons; copy link, QQ and Qzone stay clickable. It
     * is called with false when one of those shares starts and with true after every share
     * callback.
     */
    public void setButtonEnable(boolean value) {
        weiboButton.setEnabled(value);
        pyqButton.setEnabled(value);
        weixinButton.setEnabled(value);
    }

    /**
     * Results are received only while the panel is attached. onDetachedFromWindow undoes each
     * registration, and dismiss triggers that by removing the panel from its parent.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WeiboManager.getInstance().init((Activity) context);
        WeiboManager.getInstance().addListener(this);
        WeChatManager.getInstance().addListener(this);
        QQManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeiboManager.getInstance().removeListener(this);
        WeChatManager.getInstance().removeListener(this);
        QQManager.getInstance().removeListener(this);
    }

    /**
     * Does nothing when the panel has no parent, so calling it again after it has been removed has
     * no effect.
     */
    public void dismiss() {
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }



    /**
     * Overridden so that addView without explicit params uses the MATCH_PARENT params above;
     * setLayoutParams does not change what this returns.
     */
    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Read by every handler when a target is tapped, so these can be assigned after construction.
     */
    public String shareTitle = "";
    public String shareDescription = "";

    @Override
    public void onStatus(int i) {
        // The int is turned into a string so that all three callbacks share one code scheme: 4
        // success, 5 failed, 6 cancelled. Any other code reports nothing but still re-enables the
        // buttons.
        switch ("" + i) {
            case "5":
                CalloutManager.getInstance().showHtmlToast("微博分享失败");
                reportShareResult("failed");
                break;
            case "6":
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                reportShareResult("cancel");
                break;
            case "4":
                CalloutManager.getInstance().showHtmlToast("微博分享成功");
                reportShareResult("success");
                break;
        }

        setButtonEnable(true);
    }

    @Override
    public void onResult(String code) {
        // WeChat results arrive already as strings and follow the same mapping as onStatus.
        switch (code) {
            case "5":
                CalloutManager.getInstance().showHtmlToast("微信分享失败");
                reportShareResult("failed");
                break;
            case "6":
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                reportShareResult("cancel");
                break;
            case "4":
                CalloutManager.getInstance().showHtmlToast("微信分享成功");
                reportShareResult("success");
                break;
        }

        setButtonEnable(true);
    }

    @Override
    public void onQQResult(String code) {
        switch (code) {
            case "5":
                CalloutManager.getInstance().showHtmlToast("分享失败");
                reportShareResult("failed");
                break;
            case "6":
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                reportShareResult("cancel");
                break;
            case "4":
                CalloutManager.getInstance().showHtmlToast("分享成功");
                reportShareResult("success");
                break;
        }

        // Re-enables the buttons as the other callbacks do, although the QQ and Qzone handlers
        // never disable them.
        setButtonEnable(true);
    }

    private void reportShareResult(String shareResult) {
        if(listener != null) {
            listener.onShareResult(shareResult);
        }
    }

    /**
     * Forwards activity results to QQManager. Nothing in this panel calls it, so the code that
     * owns the activity has to.
     */
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data){
        QQManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
