/*
 * Packages verification of a vcode for a mobile number: the caller's area code, mobile, vcode and
 * int type go to the user checkvcode endpoint with the usual fixed client fields and no user
 * token.
 */
package com.evlato.liuda.netWork.request.packages.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class CheckVcodeRequest extends RequestPackage {

    public static final String url = HttpManager.ownerUrl + "/user/checkvcode";

    public static RequestPackage build(String areaCode, String mobile, String vcode, int type){
        RequestPackage requestPackage = new CheckVcodeRequest();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("check vcode req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("mobile", mobile);
        // As in the other phone-based builders here, the area code passes through padZeroLeft with
        // width 4 before it is added.
        requestPackage.addParam("area_code", StringTools.padZeroLeft(areaCode, 4));
        requestPackage.addParam("vcode", vcode);
        requestPackage.addParam("type", type);
        return requestPackage;
    }
}
