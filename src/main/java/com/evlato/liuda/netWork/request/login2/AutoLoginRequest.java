/*
 * Builds the request that logs in again from a known device id, with no username or password. The
 * caller supplies the device id, and the builder adds the shared bid, version and timestamp plus
 * the "a."-prefixed app version.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class AutoLoginRequest extends RequestPackage {
    private static String path = "/user/autologin";

    public static RequestPackage buildAutoLogin(String deviceId) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("auto login req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("device_id", deviceId);


        return requestPackage;
    }
}
