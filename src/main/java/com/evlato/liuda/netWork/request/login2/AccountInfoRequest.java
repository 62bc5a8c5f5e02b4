/*
 * Builds the request that asks for the current account's details. The static factory sets the
 * endpoint path and tag, adds the shared bid, version and timestamp parameters, then attaches the
 * weiqtoken held by UserInfoManager.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class AccountInfoRequest extends RequestPackage {
    /**
     * Relative endpoint path passed to setUrl; it is public and non-final, so other code can read
     * or reassign it.
     */
    public static String path = "/user/info";

    public static RequestPackage buildAccountInfo() {
        RequestPackage requestPackage = new AccountInfoRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("account info req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return requestPackage;
    }
}
