/*
 * Builds the password login request. One static factory adds the shared bid, version and
 * timestamp, then the credentials with the area code padded by padZeroLeft to width 4, then fixed
 * client fields and the device id from SystemTools.getLinkedMeInfo.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;

public class LoginRequest extends RequestPackage {

    private static String path = "/user/login";

    public static RequestPackage buildLogin(String username, String password, String area_code) {
        RequestPackage requestPackage = new LoginRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("login req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("username", username);
        // The password is added as passed in; this builder applies no transformation to it.
        requestPackage.addParam("password", password);
        requestPackage.addParam("area_code", StringTools.padZeroLeft(area_code, 4));
        requestPackage.addParam("system", "android");
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        // device_id uses the same SystemTools call as AddDeviceRequest and RegisterRequest.
        requestPackage.addParam("device_id", SystemTools.getLinkedMeInfo());

        return requestPackage;
    }
}
