/*
 * Builds and sends WeChat webpage shares. shareWebpage and shareWebpageWithScene store the page
 * details in fields and start a ThumbLoader thread. That thread downloads the thumbnail image, or
 * falls back to a bundled drawable, and posts it to the handler. The handler then reads those
 * fields, builds the request with an 80x80 thumbnail and sends it through WeChatManager's api.
 * Because the fields are shared, a second call before the first thumbnail arrives makes both sends
 * use the latest values. shareToTimeline sends at once on the caller's thread with a bitmap it is
 * given.
 */
package com.evlato.liuda.thirdPart.wechat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class WeChatShare {
    protected String url;
    protected String picUrl;
    protected String title = "";
    protected String description = "";
    protected int scene;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * this WeChatShare; that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    // Code 1 is the only code ThumbLoader posts, and it carries the decoded Bitmap
                    // in obj.
                    case 1:
                        Bitmap bitmap = (Bitmap) msg.obj;

                        WXWebpageObject webpage = new WXWebpageObject(url);

                        WXMediaMessage msgS = new WXMediaMessage();
                        msgS.mediaObject = webpage;
                        msgS.title = title;
                        msgS.description = description;

                        // The thumbnail is copied to 80x80 before the full-size bitmap is
                        // recycled, and toPngBytes recycles the copy after encoding it.
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 80, 80, true);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        msgS.thumbData = BitmapUtils.toPngBytes(bitmap2, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msgS;
                        req.scene = scene;

                        // A false return from sendReq is turned into an exception so it lands in
                        // the catch below, which prints it and lets the handler go on.
                        if (!WeChatManager.getInstance().api.sendReq(req)) {
                            throw new Exception("发送请求失败!");
                        }
                        System.out.println("分享图片成功, 地址：" + picUrl);

                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shares to scene 0 with an empty description. The returned text only reports that the
     * thumbnail load has started; a failed download still sends, using the fallback image.
     */
    public String shareWebpage(String text, String urlString, String picString) {
        url = urlString;
        picUrl = picString;
        title = text;
        description = "";
        scene = 0;

        String temp;
        try {
            loadThumb(picString);

            temp = "send weixin webpage........." +
                    "url:" + url + " \t" +
                    "content:\t" + text + "\t" +
                    "pic url:" + picString;

        } catch (Error e) {
            // Only Errors reach here, such as OutOfMemoryError, because loadThumb already catches
            // exceptions.
            temp = e.getMessage();
        }

        return temp;
    }

    /**
     * Same flow as shareWebpage, but the caller chooses the description and the scene.
     */
    public String shareWebpageWithScene(String text, String desp, String urlString, String picString, int scene) {
        url = urlString;
        picUrl = picString;
        title = text;
        description = desp;
        this.scene = scene;

        Log.d("SendWebpage", "urlsStirng: " + urlString + "\t" + "picString" + picString + "\t" + "text:" + text + "\t" + "desp" + desp + "\t" + "scene:" + scene);

        String temp;
        try {
            loadThumb(picString);

            temp = "send weixin webpage........." +
                    "url:" + url + " \t" +
                    "content:\t" + text + "\t" +
                    "pic url:" + picString;

        } catch (Error e) {
            temp = e.getMessage();
        }

        return temp;
    }

    /**
     * Unlike the two methods above, this sends at once on the caller's thread with a 50x50
     * thumbnail. The bitmap must be non-null, and it is recycled here, so the caller must not use
     * it afterward.
     */
    public void shareToTimeline(String text, String desp, String urlStr, Bitmap bitmap, int scene) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject(urlStr);
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        message.title = text;
        message.description = desp;

        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 50, 50, true);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // 设置缩略图
        message.thumbData = BitmapUtils.toPngBytes(bitmap2, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = message;
        req.scene = scene;

        // 调用api接口发送数据到微信
        if (!WeChatManager.getInstance().api.sendReq(req)) {
            // A failed send is only printed; the caller is not told.
            System.out.println("");
        } else {
            System.out.println("分享到朋友圈成功, 地址：" + picUrl);
        }
    }

    /**
     * Returns at once, and the image arrives later through the handler; exceptions from creating
     * or starting the thread are printed.
     */
    public void loadThumb(String imageUrl) {
        try {
            ThumbLoader thumbLoader = new ThumbLoader(imageUrl);
            thumbLoader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 读取缩略图 */
    class ThumbLoader extends Thread {
        private String url = null;

        public ThumbLoader(String url) {
            this.url = url;
        }

        /**
         * Runs off the main thread because Android forbids network access there. A null decode is
         * turned into an exception so that it, like any download failure, falls through to the
         * bundled image; in either case the handler gets a code 1 message.
         */
        public void run() {
            try {
                InputStream inputStream = new URL(url).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap == null)
                    throw new Exception("");
                Message msg = handler.obtainMessage(1);
                msg.obj = bitmap;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Bitmap bitmap = BitmapFactory.decodeResource(Application.getInstance().getResources(), R.drawable.weiq_defult_share);
                Message msg = handler.obtainMessage(1);
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }
    }

    private String buildTransaction(final String type) {
        // Tags each request, for example "img" followed by the current millisecond count; a null
        // type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
