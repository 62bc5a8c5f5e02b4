/*
 * Builds the paged detail request for one game order. It adds the shared bid, version, timestamp,
 * system and token fields before the order id, page and count.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GameDetailRequest extends RequestPackage {
    public static String path = "/Order/gameorderdetail";

    /**
     * Unlike the list builders, this one does not clamp page or count, so a count of 0 or 500 is
     * sent as "0" or "500".
     */
    public static RequestPackage build(String id, int page, int count) {
        RequestPackage requestPackage = new RequestPackage();
        // The URL sits under /Order rather than /media.
        requestPackage.setUrl(GameDetailRequest.path);
        requestPackage.setRequestTag("game detail request");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // The order is identified by id, sent as given, along with "system" = "android".
        requestPackage.addParam("id", id);
        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));

        return requestPackage;
    }
}
