/*
 * Builds a GzhYdjRequest for the /cpcm/cpcmwechatuser path with the shared bid, version, timestamp
 * and weiqtoken parameters, plus the caller's media id sent as mediaid.
 */
package com.evlato.liuda.netWork.request.api;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GzhYdjRequest extends RequestPackage {

    public static String path = "/cpcm/cpcmwechatuser";

    public static RequestPackage createYdjRequest(String mid)
    {
        RequestPackage pg = new GzhYdjRequest();
        pg.setUrl(path);
        pg.setRequestTag("get gzh ydj request");

        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        // The timestamp and token are read here, when the package is built, so a package built now
        // and sent later carries build-time values.
        pg.addParam("timestamp", TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("mediaid", mid);

        return pg;
    }
}
