/*
 * Builds an /order/wrwDetail request for a single order id, with platsyn fixed at 2. There is no
 * paging, and the order id is forwarded without validation.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WrwOrderDetailRequest extends RequestPackage {

    public static String path = "/order/wrwDetail";

    public static RequestPackage createWrwOrderDetailRequest(String orderid){
        RequestPackage pg = new WrwOrderDetailRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask order detail request");

        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp",TimeTools.getCompactTimestamp());
        // The token is fetched from UserInfoManager's singleton user data, so that user data must
        // exist when this factory runs.
        pg.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("platsyn", 2);
        pg.addParam("orderid",orderid);

        return pg;
    }
}
