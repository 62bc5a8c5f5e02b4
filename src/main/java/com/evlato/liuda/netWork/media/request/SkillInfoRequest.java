/*
 * Builds the request for a skill medium's info at /media/skillMediaUser. It fills a PyqInfoRequest
 * with the shared fields and the medium id.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.gzh.PyqInfoRequest;
import com.evlato.liuda.utils.TimeTools;

public class SkillInfoRequest extends RequestPackage {
    public static String path = "/media/skillMediaUser";

    public static RequestPackage build(String mediaId) {
        RequestPackage requestPackage = new PyqInfoRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("get skill info request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // mediaId is sent unchecked. Timestamp and token are fixed when build runs, not when the
        // package is sent.
        requestPackage.addParam("mediaid", mediaId);
        return requestPackage;
    }
}
