/*
 * Builds the request that sets a new password from a mobile number and a verification code,
 * without a weiqtoken. It adds the shared bid, version and timestamp, then the padded area code,
 * number, code and new password.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class ResetPassRequest extends RequestPackage {
    public static RequestPackage buildResetPass(String area_code, String mobile, String vcode, String password){
        RequestPackage requestPackage = new VcodeRequest();
        requestPackage.setUrl("/user/setpass");
        requestPackage.setRequestTag("reset pass req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());

        requestPackage.addParam("area_code", StringTools.padZeroLeft(area_code,4));
        // The mobile number is sent under the key username, the same key the login builders use.
        requestPackage.addParam("username", mobile);
        requestPackage.addParam("vcode", vcode);
        requestPackage.addParam("password", password);

        return requestPackage;
    }
}
