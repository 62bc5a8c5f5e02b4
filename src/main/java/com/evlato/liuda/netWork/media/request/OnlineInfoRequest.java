/*
 * Builds the request for the /media/livemediainfo path. It adds the shared bid, version, timestamp
 * and token fields, then the medium id.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OnlineInfoRequest extends RequestPackage {
    public static String path = "/media/livemediainfo";

    /**
     * Fetches info for one live medium. mediaId is sent without checks.
     */
    public static RequestPackage build(String mediaId) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("get online request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token is taken from UserInfoManager's current user data at build time, so the
        // package keeps whatever token was current then.
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("mediaid", mediaId);
        return requestPackage;
    }
}
