/*
 * Builds the request that opens an account for a media id, sending that id with the shared bid,
 * version, timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OpenAccountRequest extends RequestPackage {

    public static String url = "";

    /**
     * 开通账户
     *
     * @param mediaId
     * @return
     */
    public static RequestPackage build(String mediaId) {
        RequestPackage req = new RequestPackage();

        req.setUrl(OpenAccountRequest.url);

        req.setRequestTag("open account req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token is read through the current user data at build time, so that data must be
        // loaded before build is called.
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // mediaId is added as given, with no null or empty check.
        req.addParam("mediaid", mediaId);

        return req;
    }
}
