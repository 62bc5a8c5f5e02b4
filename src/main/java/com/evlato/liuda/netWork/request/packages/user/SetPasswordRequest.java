/*
 * Builds a password reset request for the user setpass endpoint, keyed by mobile and area code
 * rather than by token, sending fixed client fields, a timestamp, password and againpass.
 */
package com.evlato.liuda.netWork.request.packages.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class SetPasswordRequest extends RequestPackage {
    /**
     * url is fixed at class initialization from HttpManager.ownerUrl.
     */
    private static String url = HttpManager.ownerUrl + "/user/setpass";

    public static RequestPackage build(String mobile, String areaCode, String password, String againpass){
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("forget and reset password req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("mobile", mobile);
        requestPackage.addParam("area_code", StringTools.padZeroLeft(areaCode, 4));
        requestPackage.addParam("password", password);
        // Both strings are sent as passed; build does not compare password with againpass.
        requestPackage.addParam("againpass", againpass);
        return requestPackage;
    }
}
