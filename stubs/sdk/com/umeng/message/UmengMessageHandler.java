// Stand-in for Umeng push's UmengMessageHandler (Umeng push SDK, not served by Maven Central): told of custom
// messages. No message arrives through this stand-in.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
