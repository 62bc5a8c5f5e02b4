/*
 * Builds the request for the /integral/createtask553 endpoint in two variants. Both send the same
 * params: link, count, price, classid and mediaid, plus the fixed bid and version, a compact
 * timestamp, the current weiqtoken and the app version as source. They differ only in paytype and
 * plattype. Each call returns a new package for the caller to send.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CreateTaskReq extends RequestPackage {
    public static String createTaskUrl = "/integral/createtask553";

    /**
     * Takes paytype from the caller and pins plattype to 0. The timestamp and weiqtoken are read
     * when the package is built, so a package kept for later still carries the values from its
     * build time.
     */
    public static RequestPackage createTaskWithPayType(String url, int count, int price, int classid, int payType, String mediaId) {
        RequestPackage requestPackage = new CreateTaskReq();
        requestPackage.setUrl(createTaskUrl);
        requestPackage.setRequestTag("send task req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("url", url);
        // count and price go out as strings, while classid, paytype and plattype are passed as
        // ints.
        requestPackage.addParam("count", String.valueOf(count));
        requestPackage.addParam("price", String.valueOf(price));
        requestPackage.addParam("classid", classid);
        requestPackage.addParam("paytype", payType);
        requestPackage.addParam("plattype", 0);
        requestPackage.addParam("mediaid", mediaId);
        return requestPackage;
    }

    /**
     * Sends the same params as createTaskWithPayType, but with paytype fixed at 1 and plattype at
     * 4.
     */
    public static RequestPackage createTask(String url, int count, int price, int classid, String mediaId) {
        RequestPackage requestPackage = new CreateTaskReq();
        requestPackage.setUrl(createTaskUrl);
        requestPackage.setRequestTag("send task req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("url", url);
        requestPackage.addParam("count", String.valueOf(count));
        requestPackage.addParam("price", String.valueOf(price));
        requestPackage.addParam("classid", classid);
        requestPackage.addParam("paytype", 1);
        requestPackage.addParam("plattype", 4);
        requestPackage.addParam("mediaid", mediaId);
        return requestPackage;
    }
}
