/*
 * Builds the request for the /user/mediauser path, carrying only the shared bid, version,
 * timestamp and token fields.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MediaUserRequest extends RequestPackage {
    public static String path = "/user/mediauser";

    public static RequestPackage build() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("media user request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        // The timestamp comes from TimeTools when build runs, so a package built well before
        // sending carries the build-time value.
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        return requestPackage;
    }
}
