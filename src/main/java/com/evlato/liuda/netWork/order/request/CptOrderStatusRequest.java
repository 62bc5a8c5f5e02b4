/*
 * Builds /order/updateCptOrderStatus requests that change an order's status with a reason. The two
 * builders produce the same parameters, except that buildRequestWithAdType also sends adtype. Both
 * read the token from UserInfoManager at build time and stamp source with "a." plus the app
 * version.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CptOrderStatusRequest extends RequestPackage {
    public static String path = "/order/updateCptOrderStatus";// 修改订单

    /**
     * status goes out as a decimal string, for example 2 becomes "2". reason is passed through as
     * given, and the caller supplies the order id.
     */
    public static RequestPackage buildRequest(String orderId, int status, String reason){
        RequestPackage packages = new CptOrderStatusRequest();
        packages.setUrl(path);
        packages.setRequestTag("order modify req");
        packages.addParam("bid","1106");
        packages.addParam("version","v1.0.0");
        packages.addParam("timestamp",TimeTools.getCompactTimestamp());
        packages.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        packages.addParam("orderId",orderId);
        packages.addParam("status",String.valueOf(status));
        packages.addParam("reason", reason);
        packages.addParam("source","a."+ Application.getInstance().getAppVersion());
        return packages;
    }

    /**
     * adType is passed to addParam as an int without String.valueOf, unlike status. Apart from the
     * extra adtype key, the steps match buildRequest line for line, so a change to a shared field
     * has to be made in both methods.
     */
    public static RequestPackage buildRequestWithAdType(int adType, String orderId, int status, String reason){
        RequestPackage packages = new CptOrderStatusRequest();
        packages.setUrl(path);
        packages.setRequestTag("order modify req");
        packages.addParam("bid","1106");
        packages.addParam("version","v1.0.0");
        packages.addParam("timestamp",TimeTools.getCompactTimestamp());
        packages.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        packages.addParam("orderId", orderId);
        packages.addParam("status",String.valueOf(status));
        packages.addParam("reason", reason);
        packages.addParam("adtype", adType);
        packages.addParam("source","a."+ Application.getInstance().getAppVersion());
        return packages;
    }
}
