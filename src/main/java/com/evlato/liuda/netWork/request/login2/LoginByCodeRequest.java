/*
 * Builds the request for logging in with a username and a verification code instead of a password.
 * The static factory adds the shared bid, version and timestamp and the "a."-prefixed app version,
 * then the username, padded area code and code.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class LoginByCodeRequest extends RequestPackage {
    private static String path = "/user/loginmobile";

    /**
     * The parameters are ordered username, vcode, area_code, which differs from the order in which
     * they are added, so callers must follow the signature.
     */
    public static RequestPackage buildLoginByCode(String username, String vcode, String area_code) {
        RequestPackage requestPackage = new LoginRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("login by code req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());

        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("username", username);
        requestPackage.addParam("area_code", StringTools.padZeroLeft(area_code, 4));
        requestPackage.addParam("vcode", vcode);

        return requestPackage;
    }
}
