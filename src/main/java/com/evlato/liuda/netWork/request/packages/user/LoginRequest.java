/*
 * Builds a login request for the user login endpoint from a username, password and area code, plus
 * fixed client fields and a timestamp; build reads no token from UserDataManager.
 */
package com.evlato.liuda.netWork.request.packages.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class LoginRequest extends RequestPackage {
    private static String url = HttpManager.ownerUrl + "/user/login";



    public static RequestPackage build(String username, String password, String areaCode){
        // Creates a LoginRequest instance, so the returned package has this subclass as its
        // runtime type.
        RequestPackage requestPackage = new LoginRequest();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("login req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("username", username);
        requestPackage.addParam("password", password);
        requestPackage.addParam("area_code", StringTools.padZeroLeft(areaCode, 4));
        return requestPackage;
    }
}
