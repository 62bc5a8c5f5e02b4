// Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk, not served by Maven Central): shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
