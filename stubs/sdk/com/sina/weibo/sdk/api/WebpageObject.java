// Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk, not served by Maven Central): a shared web page.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
