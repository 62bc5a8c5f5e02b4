/*
 * Builds the request that asks the "/message/deleteMsg" path to delete one message, named by its
 * mid, along with the common bid, version, timestamp and weiqtoken fields.
 */
package com.evlato.liuda.netWork.request.api.message;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class DeleteMessageRequest extends RequestPackage {

    public static String path = "/message/deleteMsg";

    /**
     * The mid is forwarded unchecked, so a null or empty id reaches addParam as given; the
     * timestamp and token are taken when this method runs.
     */
    public static RequestPackage build(String mid){
        RequestPackage requestPackage = new DeleteMessageRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("delete notify request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("mid",mid);

        return requestPackage;
    }


}
