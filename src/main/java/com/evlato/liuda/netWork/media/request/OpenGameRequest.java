/*
 * Builds the request for the /media/opengame path for one medium. It adds the shared bid, version,
 * timestamp and token fields, then mediaid.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OpenGameRequest extends RequestPackage {
    public static String path = "/media/opengame";

    /**
     * The mediaId argument is sent without any check or conversion.
     */
    public static RequestPackage build(String mediaId) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("game service open request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        // Timestamp and token are captured at build time, so a package built and held before
        // sending still carries those earlier values.
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("mediaid", mediaId);
        return requestPackage;
    }
}
