/*
 * Builds the request that reads the sole user's info from /StarUser/info. It authenticates with
 * the startoken from UserInfoManager's sole user data.
 */
package com.evlato.liuda.netWork.request.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class UserInfoReq extends RequestPackage {
    public static String userInfoUrl = "/StarUser/info";

    /**
     * Takes no arguments. Each call gives a new UserInfoReq with a fresh compact timestamp and the
     * startoken that is current at build time.
     */
    public static RequestPackage getSoleUserInfo() {
        RequestPackage requestPackage = new UserInfoReq();
        requestPackage.setUrl(userInfoUrl);
        requestPackage.setRequestTag("sole user info req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("startoken", UserInfoManager.getInstance().getSoleUserData().getStartoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
