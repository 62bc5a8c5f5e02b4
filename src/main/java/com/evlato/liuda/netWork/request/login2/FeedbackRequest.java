/*
 * Builds the request that submits feedback text for the current user. It adds the shared bid,
 * version and timestamp, the weiqtoken from UserInfoManager and the caller's content, then fixed
 * system and source values that name the Android client and its version.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class FeedbackRequest extends RequestPackage {
    public static String path = "/user/advice";

    public static RequestPackage buildFeedback(String content) {
        RequestPackage requestPackage = new FeedbackRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("feedback req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // Content is added exactly as passed; this builder does no length or blank check.
        requestPackage.addParam("content", content);
        requestPackage.addParam("system", "android");
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
