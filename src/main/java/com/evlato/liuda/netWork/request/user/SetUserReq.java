/*
 * Builds a /StarUser/setUser request that changes one user field named by the caller. It
 * authenticates with the startoken of the sole user data rather than a weiqtoken.
 */
package com.evlato.liuda.netWork.request.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SetUserReq extends RequestPackage {
    public static String setUserUrl = "/StarUser/setUser";

    /**
     * key is used as the param name and value as its value, so key nickname with value x adds
     * nickname=x. Each call sets exactly one field.
     */
    public static RequestPackage setSoleUser(String key, String value) {
        RequestPackage requestPackage = new SetUserReq();
        requestPackage.setUrl(setUserUrl);
        requestPackage.setRequestTag("sole set user req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("startoken", UserInfoManager.getInstance().getSoleUserData().getStartoken());
        requestPackage.addParam(key, value);
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
