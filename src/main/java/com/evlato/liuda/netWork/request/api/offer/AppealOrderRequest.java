/*
 * Builds the request that files an appeal on one order at "/offer/appealOrder", adding the order
 * id and the appeal text to the common fields and the "a."-prefixed source.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.utils.TimeTools;

public class AppealOrderRequest extends RequestPackage {

    public static String path =  "/offer/appealOrder";

    /**
     * The content argument is sent under the key appeal, not content; neither argument is checked,
     * so null or empty text is passed to addParam as given.
     */
    public static RequestPackage build(String orderId,String content){

        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer appeal order req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        requestPackage.addParam("orderid",orderId);
        requestPackage.addParam("appeal",content);

        return requestPackage;
    }
}
