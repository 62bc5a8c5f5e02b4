// Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk, not served by Maven Central): the share
// request; scene 0 is a chat, 1 the timeline.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
