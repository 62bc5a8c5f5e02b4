/*
 * Builds a paged /order/list request for one platid, fixed to status 2. Waiting and error lists
 * use the same path with status 1 and 3. Page size is clamped before it is added as a parameter.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class AcceptedOrderListRequest extends RequestPackage {

    private static String path = "/order/list";

    public static RequestPackage createAcceptedOrderListRequest(String platid,int page,int count){
        RequestPackage pg = new AcceptedOrderListRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask accepted order list req");

        // Clamps count to the range 20 to 100. For example, 5 becomes 20, 250 becomes 100 and 50
        // is unchanged. Page is passed through with no check.
        if(count>100)
            count=100;
        if(count<20)
            count=20;
        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp",TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("platsyn", 2);
        // Status 2 is the only thing that sets this list apart from the waiting and error order
        // lists on the same path.
        pg.addParam("status",2);
        pg.addParam("logintype",0);
        pg.addParam("platid",platid);
        pg.addParam("page",String.valueOf(page));
        pg.addParam("count",String.valueOf(count));

        return pg;
    }
}
