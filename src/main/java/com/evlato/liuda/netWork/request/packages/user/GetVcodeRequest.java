/*
 * Asks the user phonevcode endpoint to issue a vcode for a mobile number, sending fixed client
 * fields, a timestamp, the number, its area code as returned by padZeroLeft, and the caller's int
 * type.
 */
package com.evlato.liuda.netWork.request.packages.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

//获取短信验证码请求包类
public class GetVcodeRequest extends RequestPackage {
    public static final String url = HttpManager.ownerUrl + "/user/phonevcode";

    public static RequestPackage build(String areaCode, String mobile, int type){
        RequestPackage requestPackage = new GetVcodeRequest();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("get vcode req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("mobile", mobile);
        requestPackage.addParam("area_code", StringTools.padZeroLeft(areaCode, 4));
        // type is forwarded as an int; build gives it no default and does not range-check it.
        requestPackage.addParam("type", type);
        return requestPackage;
    }
}
