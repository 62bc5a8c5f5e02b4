/*
 * Builds a request to the help version path with its response type set to "Integer" and the shared
 * parameters including weiqtoken.
 */
package com.evlato.liuda.netWork.api.version;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class VersionRequest extends RequestPackage {
    public static String path = "/help/version";

    public static RequestPackage createVersion() {
        RequestPackage req = new VersionRequest();
        req.setResponseType("Integer");
        req.setUrl(path);
        req.setRequestTag("version req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        // Unlike ServerTimeRequest this reads the weiqtoken, so getUserData() must return a
        // non-null object when the request is built, or the chained call throws.
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
