/*
 * Builds the request that posts a file path to /cpcm/setCpcmReceiptSuccess for the current order,
 * alongside the common bid, version, timestamp and weiqtoken fields.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.order.GzhYdjDetailManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CpcmReceiptSuccessRequest extends RequestPackage {
    public static String path = "/cpcm/setCpcmReceiptSuccess";// 设置完成归档

    /**
     * The order id comes from the current order detail in GzhYdjDetailManager, not from an
     * argument. If getOrderDetail returns null, reading .id throws a NullPointerException.
     * filePath goes out as fileSrc.
     */
    public static RequestPackage buildRequest(String filePath){
        RequestPackage requestPackage = new CpcmReceiptSuccessRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("send cpcm data pic req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("orderId", GzhYdjDetailManager.getInstance().getOrderDetail().id);
        requestPackage.addParam("fileSrc", filePath);
        return requestPackage;
    }
}
