// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk, not served by Maven Central): a share of
// text, picture and media together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
