/*
 * Builds the request for the moka list endpoint. create sets the path and a tag, adds the common
 * bid, version, timestamp and weiqtoken parameters, and asks for the first page of six entries.
 */
package com.evlato.liuda.netWork.media;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MokaListRequest extends RequestPackage{

    public static String path = "/moka/mokaList";

    public static RequestPackage create(){
        RequestPackage requestPackage = new MokaListRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("excellent self media req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // Page and count are fixed at 1 and 6 and are added as Integer objects. The goods and
        // order list requests instead take both from the caller and send them as strings.
        requestPackage.addParam("page", Integer.valueOf(1));
        requestPackage.addParam("count", Integer.valueOf(6));
        return requestPackage;
    }

}
