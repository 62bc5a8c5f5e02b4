/*
 * Builds a paged request for the user's own orders at "/offer/myOrderList", filtered by tab. The
 * count is held within a fixed range before tab, page and count are sent as strings.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MyOfferListRequest extends RequestPackage {

    public static String path =  "/offer/myOrderList";

    public static RequestPackage build(int tab,int page,int count){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer my task req");
        // The cap runs before the floor, so the count always lands between 20 and 100: 5 becomes
        // 20, 50 stays 50, and 500 becomes 100.
        if(count > 100)
            count = 100;
        if(count < 20){
            count  = 20;
        }
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());
        // tab and page are converted with String.valueOf but not checked, so zero or negative
        // values go out as they are.
        requestPackage.addParam("tab",String.valueOf(tab));
        requestPackage.addParam("page",String.valueOf(page));
        requestPackage.addParam("count",String.valueOf(count));

        return requestPackage;


    }
}
