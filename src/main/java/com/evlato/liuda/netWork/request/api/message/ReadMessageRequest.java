/*
 * Builds the request that marks one message, named by its mid, as read at "/message/read", with
 * the common bid, version, timestamp, weiqtoken and source fields.
 */
package com.evlato.liuda.netWork.request.api.message;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class ReadMessageRequest extends RequestPackage {

    public static String path = "/message/read";

    /**
     * The field set matches the delete request apart from the path, the tag and the added source
     * value; the mid is forwarded without checks and the token is read when this runs.
     */
    public static RequestPackage build(String mid){
        RequestPackage requestPackage = new DeleteMessageRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("read notify request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("mid",mid);
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
