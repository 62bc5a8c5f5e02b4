/*
 * Builds the request that reports a read of one news item, given by infoId, to "/user/readCount",
 * with the common bid, version, timestamp and weiqtoken fields.
 */
package com.evlato.liuda.netWork.request.api.news;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class NewsReadRequest extends RequestPackage {

    public static String path = "/user/readCount";

    /**
     * Unlike most builders here, it creates a plain RequestPackage rather than an instance of this
     * class; the key is infoid in lower case, while the parameter is infoId.
     */
    public static RequestPackage build(String infoId){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("news read req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("infoid",infoId);

        return requestPackage;
    }


}
