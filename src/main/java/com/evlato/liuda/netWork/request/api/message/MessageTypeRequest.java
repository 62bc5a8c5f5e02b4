/*
 * Builds the "/message/messagestype" request, which carries three caller-supplied time strings
 * with the common fields and a source tag made of "a." and the app version.
 */
package com.evlato.liuda.netWork.request.api.message;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MessageTypeRequest extends RequestPackage {

    public static String path = "/message/messagestype";
    /**
     * The three times are added in order under time1, time2 and time3 with no parsing or checks,
     * so the caller must pass them already in the form the server expects.
     */
    public static RequestPackage build(String time1,String time2,String time3){
        RequestPackage requestPackage = new MessageTypeRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("notify center request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("time1",time1);
        requestPackage.addParam("time2",time2);
        requestPackage.addParam("time3",time3);
        // With an app version of "2.3.0", the source value becomes "a.2.3.0".
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        return requestPackage;
    }

}
