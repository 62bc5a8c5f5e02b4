/*
 * Builds the message total request from the common bid, version, timestamp, weiqtoken and source
 * parameters, plus a time value supplied by the caller.
 */
package com.evlato.liuda.netWork.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 消息总数接口
 */

public class MessageTotalRequest extends RequestPackage {
    public static String path = "/message/messageTotal";


    public static RequestPackage create(String time){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("news req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("source", "a."+ Application.getInstance().getAppVersion());

        // Time is passed through as given. It is the only value here that the caller controls.
        request.addParam("time", time);
        return request;
    }

}
