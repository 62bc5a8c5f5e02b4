/*
 * Builds the /order/setScreenshots request, which attaches a confirmation picture to the current
 * order.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PyqScreenshotsRequest extends RequestPackage {
    public static String path = "/order/setScreenshots";// 设置朋友圈订单截图

    /**
     * The order id and plattype both come from the current detail in OrderDetailManager, which is
     * fetched once for each field. confirmPic goes out under the lowercase key confirmpic.
     */
    public static RequestPackage buildRequest(String confirmPic){
        RequestPackage packages = new CptOrderInfoRequest();
        packages.setUrl(path);
        packages.setRequestTag("send pyq data pic req");
        packages.addParam("bid", "1106");
        packages.addParam("version", "v1.0.0");
        packages.addParam("timestamp", TimeTools.getCompactTimestamp());
        packages.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        packages.addParam("orderId", OrderDetailManager.getInstance().getOrderDetail().id);
        packages.addParam("plattype", OrderDetailManager.getInstance().getOrderDetail().plattype);
        packages.addParam("confirmpic", confirmPic);
        return packages;
    }
}
