/*
 * Builds the QQ login request for /StarUser/login. It sends the QQ openId as platid, the access
 * token as plattoken and the caller's expires string as expire, with plattype 1 and system
 * android.
 */
package com.evlato.liuda.netWork.request.login;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class QqLoginReq extends RequestPackage {
    public static String loginUrl = "/StarUser/login";

    /**
     * Sends no weiqtoken, so identity comes only from the QQ values passed in. expires is
     * forwarded unchanged as a string.
     */
    public static RequestPackage qqLogin(String openId, String accessToken, String expires) {
        RequestPackage requestPackage = new QqLoginReq();
        requestPackage.setUrl(loginUrl);
        requestPackage.setRequestTag("qq login req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("platid", openId);
        requestPackage.addParam("plattype", 1);
        requestPackage.addParam("plattoken", accessToken);
        requestPackage.addParam("expire", expires);
        requestPackage.addParam("system", "android");
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
