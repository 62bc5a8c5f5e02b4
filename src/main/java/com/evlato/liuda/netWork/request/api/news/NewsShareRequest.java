/*
 * Builds the request that reports a share of one news item to "/user/shareCount"; it carries the
 * same fields as the read report and differs only in path and tag.
 */
package com.evlato.liuda.netWork.request.api.news;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class NewsShareRequest extends RequestPackage {

    public static String path = "/user/shareCount";

    /**
     * infoId is forwarded unchecked under the key infoid, and the timestamp and token come from
     * the moment this method runs.
     */
    public static RequestPackage build(String infoId){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("news share req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("infoid",infoId);

        return requestPackage;
    }

}
