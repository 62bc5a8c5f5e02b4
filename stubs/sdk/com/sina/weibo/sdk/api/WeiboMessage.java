// Stand-in for the Weibo SDK's WeiboMessage (com.sina.weibo.sdk, not served by Maven Central): a share of one
// media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
