/*
 * Builds the request for the tab list. It is a plain RequestPackage aimed at path and carries only
 * the shared bid, version, timestamp and source fields. Unlike most factories beside it, it never
 * reads UserInfoManager and sends no weiqtoken.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * tab列表
 * */
public class Category extends RequestPackage {
    public static String path = "/Liuda/category";
    public static RequestPackage category(){
        RequestPackage p = new RequestPackage();
        p.setUrl(path);
        p.setRequestTag("task tab req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        return p;
    }



}
