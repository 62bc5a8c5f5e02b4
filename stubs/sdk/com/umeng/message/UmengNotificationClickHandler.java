// Stand-in for Umeng push's UmengNotificationClickHandler (Umeng push SDK, not served by Maven Central): told when
// a push notification with a custom action is tapped. No notification arrives through this stand-in.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
