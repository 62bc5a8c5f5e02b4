/*
 * Builds an /order/updatestatus request that sets one order's status. There are two overloads.
 * They add the same bid, version, timestamp, weiqtoken, status, orderid, platsyn and usertype
 * parameters, and the second also adds adtype. Neither overload checks the order id or the status
 * value, so callers must supply valid ones.
 */
package com.evlato.liuda.netWork.request.api.wtask;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderStatusUpdateRequest extends RequestPackage {

    public static String path = "/order/updatestatus";

    /**
     * Variant without an ad type. The returned package holds exactly eight parameters, and platsyn
     * is always 2.
     */
    public static RequestPackage createOrderStatusUpdateRequest(int usertype, String orderid, int status){
        RequestPackage pg = new OrderStatusUpdateRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask order modify request");

        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp",TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("status",status);
        pg.addParam("orderid",orderid);
        pg.addParam("platsyn",2);
        pg.addParam("usertype",usertype);

        return pg;
    }

    /**
     * Same construction as the three-argument overload, except that adType is added last under the
     * key adtype. Note the argument order: adType comes before usertype.
     */
    public static RequestPackage createOrderStatusUpdateRequest(int adType,int usertype, String orderid, int status){
        RequestPackage pg = new OrderStatusUpdateRequest();
        pg.setUrl(path);
        pg.setRequestTag("wtask order modify request");

        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp",TimeTools.getCompactTimestamp());
        pg.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        pg.addParam("status",status);
        pg.addParam("orderid",orderid);
        pg.addParam("platsyn",2);
        pg.addParam("usertype",usertype);
        // This is the only parameter missing from the other overload. Everything above matches it
        // line for line.
        pg.addParam("adtype",adType);
        return pg;
    }
}
