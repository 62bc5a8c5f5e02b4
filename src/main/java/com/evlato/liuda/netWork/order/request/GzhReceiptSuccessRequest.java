/*
 * Builds the /order/setCptReceiptSuccess request, which posts a file path as fileSrc for the
 * current order.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GzhReceiptSuccessRequest extends RequestPackage {
    public static String path = "/order/setCptReceiptSuccess";// 设置完成归档

    /**
     * orderId is read from the order detail loaded in OrderDetailManager at call time, so building
     * this before that detail is set fails on the .id access. The fields match the issue request,
     * except that url is absent.
     */
    public static RequestPackage buildRequest(String filePath){
        RequestPackage requestPackage = new GzhReceiptSuccessRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("send gzh data pic req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("orderId", OrderDetailManager.getInstance().getOrderDetail().id);
        requestPackage.addParam("fileSrc", filePath);
        return requestPackage;
    }
}
