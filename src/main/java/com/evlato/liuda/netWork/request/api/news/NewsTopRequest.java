/*
 * Builds a paged request for the "/user/information553" list, clamping the count into a fixed
 * range and marking the platform as android.
 */
package com.evlato.liuda.netWork.request.api.news;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class NewsTopRequest extends RequestPackage {

    public static String path = "/user/information553";

    public static RequestPackage build(int page,int count){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("news top show req");
        // The cap is applied before the floor, so any count ends between 5 and 100: 3 becomes 5,
        // 40 stays 40, and 250 becomes 100.
        if(count > 100)
            count = 100;
        if(count < 5){
            count  = 5;
        }
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("system","android");
        // page is not clamped and is sent as given.
        requestPackage.addParam("page",String.valueOf(page));
        requestPackage.addParam("count",String.valueOf(count));

        return requestPackage;

    }

}
