// Stand-in for the Weibo SDK's BaseRequest (com.sina.weibo.sdk, not served by Maven Central): a request to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
