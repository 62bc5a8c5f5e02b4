/*
 * Callback through which WeChatManager passes each forwarded event type string to its subscribers.
 */
package com.evlato.liuda.thirdPart.wechat;

public interface WeChatListener {
    void onResult(String result);
}
