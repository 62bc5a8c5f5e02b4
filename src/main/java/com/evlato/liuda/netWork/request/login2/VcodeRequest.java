/*
 * Builds the request that asks for a verification code for a mobile number. The static factory
 * adds the shared bid, version and timestamp, then the number and its area code padded by
 * padZeroLeft to width 4.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class VcodeRequest extends RequestPackage {
    public static RequestPackage buildVcode(String area_code, String mobile) {
        RequestPackage requestPackage = new VcodeRequest();
        requestPackage.setUrl("/user/phonevcode");
        requestPackage.setRequestTag("vcode req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());

        requestPackage.addParam("mobile", mobile);
        requestPackage.addParam("area_code", StringTools.padZeroLeft(area_code,4));

        return requestPackage;
    }
}
