// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk, not served by Maven Central): Weibo's answer to
// a share; errCode 0 is done, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
