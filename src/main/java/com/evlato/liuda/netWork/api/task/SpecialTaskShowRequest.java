/*
 * Builds a request to the special icon path that carries only the four shared parameters: bid,
 * version, timestamp and weiqtoken.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SpecialTaskShowRequest extends RequestPackage {
    public static String path = "/common/speciallyicon";

    public static RequestPackage createSpecialTaskShow() {
        RequestPackage req = new RequestPackage();
        req.setUrl(path);
        // The request tag is a fixed label per request type; each builder in this package sets its
        // own distinct tag.
        req.setRequestTag("zs task show req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
