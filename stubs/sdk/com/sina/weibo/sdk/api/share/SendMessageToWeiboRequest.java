// Stand-in for the Weibo SDK's SendMessageToWeiboRequest (com.sina.weibo.sdk, not served by Maven Central).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
