/*
 * Builds an update-check request that sends the raw app version and the system name "android",
 * with no weiqtoken.
 */
package com.evlato.liuda.netWork.api.version;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class UpdateCheckRequest extends RequestPackage {
    public static String path = "/Push/updateinfo";

    public static RequestPackage createUpdateCheck() {
        RequestPackage req = new ServerTimeRequest();
        req.setResponseType("json");
        req.setUrl(path);
        req.setRequestTag("cehck update req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The app version is sent without the "a." prefix the task accept requests add, so 2.3.1
        // goes out as 2.3.1.
        req.addParam("appVersion", Application.getInstance().getAppVersion());
        req.addParam("system", "android");

        return req;
    }
}
