/*
 * Builds a paged, type-filtered request for the "/message/messagesList547" list, combining the
 * common fields with type, page, count and the "a."-prefixed app version source.
 */
package com.evlato.liuda.netWork.request.api.message;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class NewMessageListRequest extends RequestPackage {

    public static String path = "/message/messagesList547";

    public static RequestPackage build(int page,int count,String type){

        RequestPackage requestPackage = new NewMessageListRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("notify new list request");
        // count has a floor of 20 and no ceiling: 10 is sent as "20" and 30 as "30".
        if(count < 20){
            count = 20;
        }
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // type is passed as a string, unchanged, and page is sent as given, including zero or
        // negative values.
        requestPackage.addParam("type",type);
        requestPackage.addParam("page",String.valueOf(page));
        requestPackage.addParam("count",String.valueOf(count));
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        return requestPackage;
    }

}
