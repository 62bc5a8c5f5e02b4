/*
 * Builds a query with no arguments to the issharetwo endpoint, carrying only the shared bid,
 * version, timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class IsShareTwoRequest extends RequestPackage {

    public static String url = "/Integral/issharetwo";

    public static RequestPackage build() {
        RequestPackage req = new RequestPackage();

        req.setUrl(IsShareTwoRequest.url);

        req.setRequestTag("is share two req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token comes from the current user data when build runs, so that data must already
        // exist or the call chain throws.
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
