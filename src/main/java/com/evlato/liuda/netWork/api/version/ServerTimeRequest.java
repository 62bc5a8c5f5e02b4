/*
 * Builds a request for the server time whose response type is set to "Integer" and which carries
 * bid, version and timestamp but no weiqtoken, so it does not read UserInfoManager.
 */
package com.evlato.liuda.netWork.api.version;

import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class ServerTimeRequest extends RequestPackage {
    public static String path = "/Common/getServerTime";

    public static RequestPackage createServerTime() {
        RequestPackage req = new ServerTimeRequest();
        req.setResponseType("Integer");
        req.setUrl(path);
        req.setRequestTag("get system time req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        return req;
    }
}
