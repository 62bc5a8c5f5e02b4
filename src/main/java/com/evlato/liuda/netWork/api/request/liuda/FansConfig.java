/*
 * Builds the fans-config request. It is a plain RequestPackage aimed at path, carrying the shared
 * bid, version, timestamp and source fields plus the current user's weiqtoken.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class FansConfig extends RequestPackage {
    public static String path = "/Liuda/getFansConfig";
    public static RequestPackage fansConfig(){
        RequestPackage p = new RequestPackage();
        p.setUrl(path);
        p.setRequestTag("gather info req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token comes from UserInfoManager at build time, so a null result from getUserData()
        // throws here.
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        return p;
    }
}
