/*
 * Builds a paged /account/paiddetail request for one platid and date. The date string is forwarded
 * as is, and the page size is clamped first. Apart from the date, it matches the paid income list
 * request.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PaidDetailListRequest extends RequestPackage {

    private static String path = "/account/paiddetail";

    public static RequestPackage createPaidDetailListRequest(String platid,String date,int page,int count){
        RequestPackage pg = new PaidDetailListRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask paid detail list req");

        // Keeps count between 20 and 100. For example, a request for 10 rows asks the server for
        // 20, and 500 asks for 100.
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
        // The date is added without parsing or validation, so its format is whatever the caller
        // passes.
        pg.addParam("date",date);
        pg.addParam("page",String.valueOf(page));
        pg.addParam("count",String.valueOf(count));

        return pg;
    }
}
