/*
 * Builds the invite ranking request for "/user/invitelist", which carries no arguments of its own,
 * only the common bid, version, timestamp, weiqtoken and source fields.
 */
package com.evlato.liuda.netWork.request.api.rank;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class InviteListRequest extends RequestPackage {

    public static String path = "/user/invitelist";

    /**
     * The source value joins "a." with the app version at build time, the same way the offer and
     * rank builders do.
     */
    public static RequestPackage build(){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("invite rank request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        return requestPackage;
    }

}
