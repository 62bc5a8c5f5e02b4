/*
 * Builds a registration request for the user register endpoint, combining fixed client fields, a
 * timestamp, the caller's username, mobile, area code and password, and a fixed usertype.
 */
package com.evlato.liuda.netWork.request.packages.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class RegisterRequest extends RequestPackage {
    private static String url = HttpManager.ownerUrl + "/user/register";

    public static RequestPackage build(String username, String mobile, String areaCode, String password){
        // The package is created as a plain RequestPackage, so its runtime type is the base class,
        // not RegisterRequest.
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("regist req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("username", username);
        requestPackage.addParam("mobile", mobile);
        requestPackage.addParam("area_code", StringTools.padZeroLeft(areaCode, 4));
        requestPackage.addParam("password", password);
        // usertype is always 0 here; build takes no parameter to change it.
        requestPackage.addParam("usertype", 0);
        return requestPackage;
    }

}
