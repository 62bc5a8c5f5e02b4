/*
 * Builds the request for the detail of one of the user's own orders. Unlike most factories here,
 * it instantiates its own class. The package gets the shared fields, the user's weiqtoken and the
 * given orderid, and is aimed at the cpcsorderdetail path.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 我的任务详情
 * */
public class MyTaskDetail extends RequestPackage {
    public static String path = "/Liuda/cpcsorderdetail";
    public static RequestPackage myTaskDetail(String orderId){
        RequestPackage p = new MyTaskDetail();
        p.setUrl(path);
        p.setRequestTag("my task detail req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());

        p.addParam("orderid",orderId);
        return p;
    }



}
