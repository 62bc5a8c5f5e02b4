package com.evlato.liuda.netWork.request.login;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.utils.TimeTools;

public class WeixinLoginReq extends RequestPackage {
    public static String loginUrl = "/StarUser/login";

    /**
     * Logs in with plattype 2. The code param is the WeChat auth result WeChatManager holds
     * (getState) at build time. Unlike the other logins, this sends no platid or plattoken.
     */
    public static RequestPackage weixinLogin() {
        RequestPackage requestPackage = new WeixinLoginReq();
        requestPackage.setUrl(loginUrl);
        requestPackage.setRequestTag("weixin login req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("code", WeChatManager.getInstance().getState());
        requestPackage.addParam("plattype", 2);
        requestPackage.addParam("system", "android");
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
