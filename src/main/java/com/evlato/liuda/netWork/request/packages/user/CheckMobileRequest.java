/*
 * Builds a check of a mobile number against the user checkmobile endpoint without a user token,
 * sending fixed client fields, a timestamp and the number with its area code.
 */
package com.evlato.liuda.netWork.request.packages.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class CheckMobileRequest extends RequestPackage {
    private static String url = HttpManager.ownerUrl + "/user/checkmobile";

    public static RequestPackage build(String areaCode, String mobile){
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("check mobile req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("mobile", mobile);
        // The area code is not sent raw; it goes through StringTools.padZeroLeft with width 4, and
        // that result is what goes out as area_code.
        requestPackage.addParam("area_code", StringTools.padZeroLeft(areaCode, 4));
        return requestPackage;
    }
}
