/*
 * Builds a paged /account/paidlist request for one platid, with platsyn 2 and logintype 0. The
 * caller's count is clamped to the range 20 to 100 before it is added.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PaidIncomeListRequest extends RequestPackage {

    private static String path = "/account/paidlist";

    public static RequestPackage createPaidIncomeListRequest(String platid,int page,int count){
        RequestPackage pg = new PaidIncomeListRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask paid income list req");

        // Clamping example: a count of 15 becomes 20, a count of 120 becomes 100, and a count of
        // 40 is kept.
        if(count>100)
            count=100;
        if(count<20)
            count=20;
        // The timestamp and weiqtoken are taken when the package is built. The user data must
        // already be loaded, because its token is read without a null check.
        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp",TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("platsyn",2);
        pg.addParam("logintype",0);
        pg.addParam("platid",platid);
        pg.addParam("page",String.valueOf(page));
        pg.addParam("count",String.valueOf(count));

        return pg;
    }
}
