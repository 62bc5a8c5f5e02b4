/*
 * Builds the Weibo login request for /StarUser/login from the values WeiboManager holds at build
 * time. These are the user id as platid, the token as plattoken, the expiry and the refresh token,
 * plus plattype 0 and system android. No weiqtoken is sent.
 */
package com.evlato.liuda.netWork.request.login;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.utils.TimeTools;

public class WeiboLoginReq extends RequestPackage {
    public static String loginUrl = "/StarUser/login";

    public static RequestPackage weiboLogin() {
        RequestPackage requestPackage = new WeiboLoginReq();
        requestPackage.setUrl(loginUrl);
        requestPackage.setRequestTag("weibo login req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("platid", WeiboManager.getInstance().getUserId());
        requestPackage.addParam("plattype", 0);
        requestPackage.addParam("plattoken", WeiboManager.getInstance().getToken());
        // Divides the held expiry by 1000 using long division, turns the result into a string and
        // parses it back to an int, so 7200000 gives 7200. A quotient beyond int range makes
        // parseInt throw NumberFormatException.
        requestPackage.addParam("expire", Integer.parseInt(WeiboManager.getInstance().getExpiresTime() / 1000L + ""));
        requestPackage.addParam("refresh_token", WeiboManager.getInstance().getRefreshToken());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
