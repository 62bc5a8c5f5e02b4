/*
 * Invisible helper activity that shares to Weibo: intent extras choose the content (0 text, 1
 * in-memory image, 2 web page, 6 image downloaded from a URL) and the route (1 through the
 * installed client, 2 through an auth token). onCreate builds the SDK message objects and
 * shareByType picks the request form; for content 6 a background thread loads the bitmap and the
 * main-thread handler starts the share. The answer comes back through onNewIntent or a later
 * onResume, where handleWeiboResponse calls onResponse, which posts a WeiboEvent and finishes.
 */
package com.evlato.liuda.thirdPart.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.thirdPart.weibo.event.WeiboEvent;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;
import com.sina.weibo.sdk.exception.WeiboException;

import java.net.URL;

/**
 * 微博分享程序
 *
 */
public class WeiboShareActivity extends Activity implements IWeiboHandler.Response{


    /**
     * Created and registered in onCreate; the sends and the response handling in onResume and
     * onNewIntent all rely on it being set.
     */
    private IWeiboShareAPI weiboApi = null;

    //标题
    private String shareTitle;
    //缩略图或图片
    private Bitmap thumbBitmap;
    //描述
    private String shareDescription;
    //图片地址
    private String imageUrl;
    //网页地址
    private String shareUrl;

    //1：通过微博客户端分享，2：通过授权信息分享
    private int shareType = 1;
    //分享内容：0:纯文本 1:图片分享 2：链接分享 6：网络图片分享
    private int shareContent = 0;



    /**
     * False until the first onResume completes, so only resumes after returning from Weibo check
     * the intent for a response.
     */
    public boolean hasResumed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // These flags make the window neither focusable nor touchable, so input passes to what
        // lies behind it while the share runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(R.layout.activity_weibo_share);

        // Without extras the route defaults to 1 and the content to 0.
        shareType = getIntent().getIntExtra("key_share_type",1);
        shareContent = getIntent().getIntExtra("key_share_content",0);

        weiboApi = WeiboShareSDK.createWeiboAPI(this, "");
        weiboApi.registerApp();
        // 当 Activity 被重新初始化时，处理微博返回的结果
        if (savedInstanceState != null){
            weiboApi.handleWeiboResponse(getIntent(), this);
        }

        // Values other than 0, 1, 2 and 6 share nothing.
        switch(shareContent){
            case 0:
                shareByType(createTextObject(getIntent().getStringExtra("title")), null, null);
                break;
            case 1:
                shareTitle = getIntent().getStringExtra("title");
                // Content 1 takes its bitmap from WeiboManager rather than the intent, so the
                // caller has to set shareBitmap before starting this activity.
                thumbBitmap = WeiboManager.getInstance().shareBitmap;
                shareDescription = getIntent().getStringExtra("description");
                shareByType(createTextObject(shareTitle), createImageObject(thumbBitmap), null);
                // The bitmap is recycled once shareByType returns, so that same bitmap cannot be
                // drawn afterwards.
                if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                    thumbBitmap.recycle();
                }
                break;
            case 2:
                shareTitle = getIntent().getStringExtra("title");
                shareDescription = getIntent().getStringExtra("description");
                // The thumbnail arrives as a Parcelable extra under "thumb" and serves both as the
                // image object and as the web page thumbnail.
                thumbBitmap = (Bitmap)getIntent().getExtras().get("thumb");
                shareUrl = getIntent().getStringExtra("url");

                shareByType(createTextObject(shareTitle), createImageObject(thumbBitmap), createWebpageObject(shareTitle,shareDescription,thumbBitmap,shareUrl));
                break;
            case 6:
                try {
                    shareTitle = getIntent().getStringExtra("title");
                    imageUrl = getIntent().getStringExtra("image_url");
                    shareUrl = getIntent().getStringExtra("url");
                    // Only starts the download; the share itself happens later in handler when the
                    // bitmap arrives.
                    loadShareImage(imageUrl);
                }catch(Error e){
                    e.getMessage();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("WeiboShareActivity","weibo share activity on destroy....");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("WeiboShareActivity","weibo share activity on resume....");
        // On the first resume nothing is checked; on later resumes an intent the SDK does not
        // treat as a response makes the activity finish, so returning from Weibo without a result
        // closes it.
        if(hasResumed) {
            boolean response = weiboApi.handleWeiboResponse(getIntent(), this);
            Boolean b = Boolean.valueOf(response);
            if(!b){
                finish();
            }

        }
        hasResumed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WeiboShareActivity","weibo share activity on Activity Result...."+requestCode+"/"+resultCode+"/"+data);

        // Every activity result, whatever its codes, is reported as WeiboEvent "0".
        EventBridge.post(new WeiboEvent("0"));
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent){
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        Log.d("WeiboShareActivity", "微博返回的数据：" + intent);
        // setIntent is not called, so getIntent in onResume still returns the launch intent while
        // this new one goes straight to the SDK.
        weiboApi.handleWeiboResponse(intent, this);
    }


    //处理微博返回的结果
    @Override
    public void onResponse(BaseResponse response){
        Log.d("WeiboShareActivity", "" + response);
        // errCode 0, 1 and 2 map to event codes "4", "6" and "5"; any other code posts nothing,
        // but the activity finishes in every case.
        switch(response.errCode){
            case 0:
                EventBridge.post(new WeiboEvent("4"));
                break;
            case 1:
                EventBridge.post(new WeiboEvent("6"));
                break;
            case 2:
                EventBridge.post(new WeiboEvent("5"));
                break;
            default:
                break;
        }
        finish();
    }


    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject createImageObject(Bitmap bitmap){
        ImageObject imageObject = new ImageObject();
        // The 51x51 thumbnail ignores aspect ratio, e.g. a 200x100 bitmap is stretched to a
        // square; the full bitmap is still set as the image.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 51,51, true);
        imageObject.setImageObject(bitmap);
        imageObject.setThumbImage(thumb);
        return imageObject;
    }


    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject createTextObject(String str){
        TextObject textObject = new TextObject();
        textObject.text = str;
        return textObject;
    }



    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject createWebpageObject(String title, String description, Bitmap bitmap, String url){
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID on each call gives every web page object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        // The thumbnail is the passed bitmap itself, not a scaled copy.
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "";
        return mediaObject;
    }



    private void shareByType(TextObject tobject,ImageObject iobject, BaseMediaObject mobject){
        // 按分享方式和微博客户端支持的版本选择分享接口
        if(shareType == 1){
            // Without an installed client only a log line is written and no request is sent, so
            // the activity stays open.
            if (this.weiboApi.isWeiboAppInstalled()) {
                int supportApi = this.weiboApi.getWeiboAppSupportAPI();

                Log.d("WeiboShareActivity", "supportApi: ******   " + supportApi);
                // Clients reporting an API level of 10351 or above get the multi-message with
                // text, image and media; older ones get only the media object in a single message.
                if (supportApi >= 10351) {
                    sendWeiboMessage(tobject, iobject, mobject);
                } else {
                    sendSingleMedia(mobject);
                }
            } else {
                Log.d("WeiboShareActivity", "");
            }
        }else if(shareType == 2){
            // Route 2 skips the client checks and always uses the multi-message path, where
            // sendWeiboMessage adds the auth info.
            sendWeiboMessage(tobject, iobject, mobject);
        }
    }


    private void sendWeiboMessage(TextObject textObject, ImageObject iobject, BaseMediaObject bobject){


        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Null parts are left unset, so only the supplied objects are sent.
        if (textObject != null) {
            weiboMessage.textObject = textObject;
        }

        if (iobject != null) {
            weiboMessage.imageObject = iobject;
        }

        if (bobject != null) {
            weiboMessage.mediaObject = bobject;
        }


        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用当前时间标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        if(shareType == 1){
            // 3. 发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(WeiboShareActivity.this, request);
        }else
        if(shareType == 2){
            // Auth info with the OAuth redirect URL and scope "all" is needed only for the
            // token-based send.
            AuthInfo authInfo = new AuthInfo
                    (this, "", "https://api.weibo.com/oauth2/default.html", "all");
            // loadAccessToken returns null only for a null context, so here it yields the stored
            // token or one with default fields.
            Oauth2AccessToken accessToken = WeiboTokenStore.loadAccessToken(getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }

            // 3. 第三方应用发送请求消息到微博，唤起微博分享界面。
            weiboApi.sendRequest(WeiboShareActivity.this, request, authInfo, token, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {

                    Log.d("WeiboShareActivity", "error share weibo....:" + e);
                }

                @Override
                public void onComplete(Bundle values) {

                    // After successful authorisation the new token is stored, so later route 2
                    // shares pick it up through loadAccessToken.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                    WeiboTokenStore.saveAccessToken(WeiboShareActivity.this.getApplicationContext(), newToken);
                    Log.d("WeiboShareActivity", newToken.getToken());
                }

                @Override
                public void onCancel() {
                    Log.d("WeiboShareActivity", "cancel share weibo....");
                }
            });
        }
    }


    /**
     * Older single-message form, used when the client's API level is below 10351; it carries only
     * the media object.
     */
    private void sendSingleMedia(BaseMediaObject media) {
        // 1. 初始化微博的分享消息
        WeiboMessage singleMediaMessage = new WeiboMessage();
        singleMediaMessage.mediaObject = media;

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();

        // 用当前时间标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = singleMediaMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(this, request);
    }

    /**
     * 加载分享图片
     */
    public void loadShareImage(final String imageUrl){
        try {
            // The download runs on its own thread because Android does not allow network access on
            // the main thread.
            new ImageLoadThread(imageUrl).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    class ImageLoadThread extends Thread {
        private String url = null;

        public ImageLoadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // 加载失败时使用默认分享图片
            try {
                // A stream that does not decode gives null, which is turned into an exception so
                // it takes the same fallback path as a network failure.
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                if (bitmap == null) {
                    throw new Exception("");
                }
                Message msg = handler.obtainMessage(1);
                msg.obj = bitmap;
                handler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                // The bundled fallback image is posted with the same what value, so the handler
                // shares in either case.
                Bitmap bitmap = BitmapFactory.decodeResource(Application.getInstance().getResources(), R.drawable.weiq_defult_share);
                Message msg = handler.obtainMessage(1);
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }

        }
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and the share request starts from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        // Scales to 151x151 and recycles the original; createImageObject then
                        // makes its 51x51 thumbnail from this scaled copy.
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 151,151, true);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        shareByType(createTextObject(shareTitle), createImageObject(thumb), null);
                        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                            thumbBitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };
}
