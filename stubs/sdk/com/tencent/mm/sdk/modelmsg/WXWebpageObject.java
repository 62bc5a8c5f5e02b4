// Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, not served by Maven Central): a shared
// web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
