/*
 * Builds the request for the /media/showcode path for one medium, adding the shared bid, version,
 * timestamp and token fields.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GameWebRequest extends RequestPackage {
    public static String path = "/media/showcode";

    /**
     * Fetches the code page for one medium. No "system" field is added.
     */
    public static RequestPackage build(String mediaId) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("get game web request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token is read from the current user data when build runs, so a package built before
        // a login change still carries the old token.
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("mediaid", mediaId);
        return requestPackage;
    }
}
