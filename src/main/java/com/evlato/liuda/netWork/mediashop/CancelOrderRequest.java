/*
 * Builds the cancel order request from the common bid, version, timestamp, weiqtoken and source
 * parameters, plus the id of the order to cancel.
 */
package com.evlato.liuda.netWork.mediashop;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 取消订单
 */

public class CancelOrderRequest extends RequestPackage {

    public static String path = "/mediashop/cancelOrder";


    public static RequestPackage create(String id){
        RequestPackage request = new CancelOrderRequest();
        request.setUrl(path);
        request.setRequestTag("cancel higo order req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a."+Application.getInstance().getAppVersion());

        // The caller's id is added last and passed through unchanged.
        request.addParam("id", id);
        return request;
    }
}
