/*
 * build returns a new plain RequestPackage for path with fixed bid and version values, a fresh
 * timestamp, the current weiqtoken and the app version prefixed with "a." as source. Token and
 * timestamp are read at build time, so a request built before the user data holds a token carries
 * whatever weiqtoken it had then.
 */
package com.evlato.liuda.netWork.request.api.newbie;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 新手任务进度. HomeManager reads progress_bar from the reply.
 */
public class NewbieProgressRequest extends RequestPackage {
    public static String path = "/user/noviceprogress";

    public static RequestPackage build() {
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("newbie progress req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        return request;
    }
}
