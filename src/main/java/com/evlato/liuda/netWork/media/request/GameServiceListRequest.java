/*
 * Builds a paged list request for the /media/unopengame path. It adds the shared fields with
 * system set to android, and caps the page size at 100.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GameServiceListRequest extends RequestPackage {
    public static String path = "/media/unopengame";

    public static RequestPackage build( int page, int totalCount) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("game service list request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system" ,"android");
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // count keeps totalCount up to 100 and caps anything larger, so 150 sends "100" and 30
        // sends "30". There is no floor, so 0 sends "0".
        int count = 0;
        if (totalCount > 100) {
            count = 100;
        } else {
            count = totalCount;
        }

        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));
        return requestPackage;
    }
}
