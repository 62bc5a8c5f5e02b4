/*
 * Builds a paged /media/wrwLoginList request. It has no platid, so the list is keyed only by the
 * weiqtoken, the page and the clamped count.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WrwLoginListRequest extends RequestPackage {

    private static String path = "/media/wrwLoginList";

    public static RequestPackage createWrwLoginListRequest(int page,int count)
    {
        RequestPackage pg = new WrwLoginListRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask account list req");

        // Sizes outside 20 to 100 are pulled to the nearest bound. For example, 8 becomes 20 and
        // 300 becomes 100.
        if(count>100)
            count=100;
        if(count<20)
            count=20;
        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp",TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("page",String.valueOf(page));
        pg.addParam("count",String.valueOf(count));

        return pg;
    }
}
