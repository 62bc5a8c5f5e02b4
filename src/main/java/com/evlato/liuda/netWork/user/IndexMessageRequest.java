/*
 * Builds the index message request for the message switcher. It takes no arguments and sends only
 * the common bid, version and timestamp, plus the current user's weiqtoken.
 */
package com.evlato.liuda.netWork.user;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 消息切换器
 */

public class IndexMessageRequest extends RequestPackage{

    public static String path = "/user/indexmessage";

    public static RequestPackage create(){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("message switcher req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return request;
    }

}
