/*
 * Builds the order detail request from the common bid, version, timestamp, weiqtoken and source
 * parameters, plus the id of the order to load.
 */
package com.evlato.liuda.netWork.mediashop;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 订单详情
 */

public class OrderDetailRequest extends RequestPackage{
    public static String path = "/mediashop/orderDetail";


    public static RequestPackage create(String id){
        RequestPackage request = new OrderDetailRequest();
        request.setUrl(path);
        request.setRequestTag("higo order detail req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // Source is "a." followed by the app version, read from the Application instance when
        // create runs.
        request.addParam("source", "a."+Application.getInstance().getAppVersion());

        // Only id comes from the caller, and it is passed through unchanged.
        request.addParam("id", id);
        return request;
    }
}
