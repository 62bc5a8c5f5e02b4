/*
 * Builds the request that fetches the sort options for the Hutui list from the media category
 * endpoint. It sends the shared parameters plus the client source.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 互推排序方式Request
 */
public class MediaCategoryRequest extends RequestPackage {

    public static String url = "/media/category";

    /**
     * 获取互推排序方式
     *
     * @return
     */
    public static RequestPackage build() {
        // The package is an instance of this class itself, so the static build method acts as its
        // factory.
        RequestPackage req = new MediaCategoryRequest();

        req.setUrl(MediaCategoryRequest.url);

        req.setRequestTag("hutui sort req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // Source is "a." plus the app version; version 1.2.0 yields "a.1.2.0".
        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        return req;
    }
}
