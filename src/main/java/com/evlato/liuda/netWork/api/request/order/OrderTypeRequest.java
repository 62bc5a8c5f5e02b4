/*
 * Builds the request for the platform type list. It matches OrderStatusRequest apart from the url
 * and request tag.
 */
package com.evlato.liuda.netWork.api.request.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderTypeRequest extends RequestPackage {
    /**
     * Built once at class initialization from ownerUrl. The field is public and non-final, so
     * reassigning it changes the url used by every later create() call.
     */
    public static String url = HttpManager.ownerUrl + "/common/plattype";

    public static RequestPackage create() {
        RequestPackage pack = new RequestPackage();
        pack.setUrl(url);
        pack.setRequestTag("order type req");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        return pack;
    }
}
