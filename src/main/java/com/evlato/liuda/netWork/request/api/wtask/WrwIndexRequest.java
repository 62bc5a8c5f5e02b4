/*
 * Builds the /user/wrwIndex request for one platid. It sends the four shared parameters plus
 * platid, with no paging or status fields.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WrwIndexRequest extends RequestPackage {

    public static String path = "/user/wrwIndex";

    public static RequestPackage createWrwIndexRequest(String platid)
    {
        RequestPackage pg = new WrwIndexRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask home info request");

        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        // The timestamp and token are captured at build time, so this package should be built just
        // before it is sent rather than cached.
        pg.addParam("timestamp", TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("platid",platid);

        return pg;
    }

}
