/*
 * Builds the argument-free request to "/offer/offerVisible", whose tag marks it as the check for
 * showing the task square; it sends only the common fields and the source value.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.utils.TimeTools;

public class OfferVisibleRequest extends RequestPackage {

    public static String path =  "/offer/offerVisible";

    /**
     * Takes no arguments, so between calls only the timestamp and whatever token the current user
     * data holds can differ.
     */
    public static RequestPackage build(){

        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("show task square req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        return requestPackage;
    }

}
