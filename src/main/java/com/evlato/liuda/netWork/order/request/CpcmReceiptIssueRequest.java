/*
 * Builds a request package for /cpcm/setCpcmReceiptIssue that carries the common bid, version,
 * timestamp and weiqtoken fields, plus an order id, a url and a file path. The order id is not
 * passed in. It is read from the order detail held by GzhYdjDetailManager, so that detail must be
 * loaded before buildRequest runs.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.order.GzhYdjDetailManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CpcmReceiptIssueRequest extends RequestPackage {
    public static String path = "/cpcm/setCpcmReceiptIssue";

    /**
     * The url goes through the three-argument addParam with true, unlike every other field here.
     * filePath is sent under the key fileSrc, and the token is read from UserInfoManager at build
     * time.
     */
    public static RequestPackage buildRequest(String url, String filePath){
        RequestPackage requestPackage = new CpcmReceiptIssueRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("send cpcm feedback req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("orderId", GzhYdjDetailManager.getInstance().getOrderDetail().id);
        requestPackage.addParam("url", url, true);
        requestPackage.addParam("fileSrc", filePath);
        return requestPackage;
    }
}
