/*
 * Builds a paged request for the "/message/messages" list. The page is sent as given, while the
 * count is raised to a floor; both are then added as strings.
 */
package com.evlato.liuda.netWork.request.api.message;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MessageListRequest extends RequestPackage {

    public static String path = "/message/messages";

    public static RequestPackage build(int page,int count){

        RequestPackage requestPackage = new MessageListRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("notify list request");
        // Only a lower bound is applied: a count of 5 becomes 20, 50 stays 50, and there is no
        // upper cap here.
        if(count < 20){
            count = 20;
        }
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // page is not checked, so zero or negative values are sent as they are.
        requestPackage.addParam("page",String.valueOf(page));
        requestPackage.addParam("count",String.valueOf(count));

        return requestPackage;
    }

}
