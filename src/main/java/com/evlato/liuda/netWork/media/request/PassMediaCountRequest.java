/*
 * Builds the request for the /media/passmediacount path, carrying only the shared bid, version,
 * timestamp and token fields.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PassMediaCountRequest extends RequestPackage {
    public static String path = "/media/passmediacount";

    public static RequestPackage build() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("pass media count request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        // Each call creates a new package with a fresh timestamp. Reusing an older package resends
        // its earlier timestamp.
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        return requestPackage;
    }
}
