/*
 * Builds the sign-in request for /integral/signin. It sends only the common params, so the
 * weiqtoken read from UserInfoManager is the only user-specific value.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SignInReq extends RequestPackage {
    public static String signInUrl = "/integral/signin";

    /**
     * Each call makes a new SignInReq with a fresh compact timestamp and the token that is current
     * at that moment.
     */
    public static RequestPackage signIn() {
        RequestPackage requestPackage = new SignInReq();
        requestPackage.setUrl(signInUrl);
        requestPackage.setRequestTag("sign req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
