/*
 * Builds the request that rates and comments on one order at "/offer/commentOrder", adding the
 * order id, the comment text and a star value to the common fields.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.utils.TimeTools;

public class CommentOrderRequest extends RequestPackage {

    public static String path =  "/offer/commentOrder";

    /**
     * star is added as an int with no range check, so the caller decides which values are valid;
     * the text goes under the key content, and a null or empty string is passed on unchanged.
     */
    public static RequestPackage build(String orderId,int star,String content){

        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer commont order req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        requestPackage.addParam("orderid",orderId);
        requestPackage.addParam("content",content);
        requestPackage.addParam("star",star);

        return requestPackage;
    }

}
