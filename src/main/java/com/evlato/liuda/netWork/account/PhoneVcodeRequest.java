/*
 * Builds the request for a phone verification code. It carries only the shared fields: bid,
 * version, a build-time timestamp, source and weiqtoken.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PhoneVcodeRequest extends RequestPackage {

    public static String path = "/common/phoneVcode";

    public static RequestPackage create() {
        RequestPackage request = new WalletListRequest();
        // The response type is set to "String"; the other builders here leave it as RequestPackage
        // sets it.
        request.setResponseType("String");
        request.setUrl(path);
        request.setRequestTag("phone vcode req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        return request;
    }
}
