/*
 * Builds the request for the task status list. Only the common bid, version, timestamp and system
 * parameters are sent, with no user token.
 */
package com.evlato.liuda.netWork.api.request.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderStatusRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/common/task_status";

    public static RequestPackage create() {
        RequestPackage pack = new RequestPackage();
        pack.setUrl(url);
        pack.setRequestTag("order status req");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        // The timestamp is taken when create() runs, so a package built early carries an older
        // value.
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        return pack;
    }
}
