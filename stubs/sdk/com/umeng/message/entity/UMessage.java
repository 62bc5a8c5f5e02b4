// Stand-in for Umeng push's UMessage (Umeng push SDK, not served by Maven Central): a push message; custom holds
// the custom payload.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
