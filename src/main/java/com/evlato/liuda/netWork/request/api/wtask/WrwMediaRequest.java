/*
 * Builds a paged /media/wrwMedia request with act 2. The caller's plat argument is sent under the
 * key platid, and count is clamped before it is added.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WrwMediaRequest extends RequestPackage {

    private static String path = "/media/wrwMedia";

    public static RequestPackage createWrwMediaRequest(String plat,int page,int count)
    {
        RequestPackage pg = new WrwMediaRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask media list req");

        // Any count below 20 is raised to 20 and any count above 100 is lowered to 100. For
        // example, 64 passes unchanged.
        if(count>100)
            count=100;
        if(count<20)
            count=20;
        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp",TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("act",2);
        // The parameter name plat does not match the key it is sent under, which is platid.
        pg.addParam("platid",plat);
        pg.addParam("page",String.valueOf(page));
        pg.addParam("count",String.valueOf(count));

        return pg;
    }

}
