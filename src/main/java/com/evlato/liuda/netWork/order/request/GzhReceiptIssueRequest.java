/*
 * Builds the /order/setCptReceiptIssue request, which sends a url and a file path for the order
 * currently held by OrderDetailManager, along with the common authentication and version fields.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GzhReceiptIssueRequest extends RequestPackage {
    public static String path = "/order/setCptReceiptIssue";

    /**
     * Unlike the CPCM variant, this reads the order id from OrderDetailManager instead of
     * GzhYdjDetailManager. The detail must be loaded there first, because reading .id from a null
     * detail throws a NullPointerException. The url uses the addParam overload with true.
     */
    public static RequestPackage buildRequest(String url, String filePath){
        RequestPackage requestPackage = new GzhReceiptIssueRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("send gzh feedback req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("orderId", OrderDetailManager.getInstance().getOrderDetail().id);
        requestPackage.addParam("url", url, true);
        requestPackage.addParam("fileSrc", filePath);
        return requestPackage;
    }
}
