/*
 * Builds the request that checks a username under a given area code. The static factory adds the
 * shared bid, version and timestamp, then the area code and username.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class CheckUserNameRequest extends RequestPackage {
    public static RequestPackage buildCheckUserName(String area_code, String username) {
        RequestPackage requestPackage = new CheckUserNameRequest();
        requestPackage.setUrl("/user/checkname");
        requestPackage.setRequestTag("check user name req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The area code goes through padZeroLeft with a width of 4 before it is added, so the
        // caller's raw value is not sent as is.
        requestPackage.addParam("area_code", StringTools.padZeroLeft(area_code,4));
        requestPackage.addParam("username", username);

        return requestPackage;
    }
}
