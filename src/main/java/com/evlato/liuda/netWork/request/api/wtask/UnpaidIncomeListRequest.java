/*
 * Builds a paged /account/unpay request for one platid. It uses the same parameters as the paid
 * income list (platsyn 2, logintype 0, page and count) and differs only in path and tag.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class UnpaidIncomeListRequest extends RequestPackage {

    private static String path = "/account/unpay";

    public static RequestPackage createUnpaidIncomeListRequest(String platid,int page,int count){
        RequestPackage pg = new UnpaidIncomeListRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask unpaid income list req");

        // The upper bound is applied before the lower one, and every input ends in the range 20 to
        // 100. For example, a negative count such as -3 becomes 20.
        if(count>100)
            count=100;
        if(count<20)
            count=20;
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
