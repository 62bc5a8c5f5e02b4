// Stand-in for the Weibo SDK's IWeiboHandler (com.sina.weibo.sdk, not served by Maven Central): Response is told
// Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
