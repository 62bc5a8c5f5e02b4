/*
 * Builds one page of the /media/getgamedata list for a medium. It adds the shared fields with
 * system set to android, and caps the page size.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GameDataListRequest extends RequestPackage {
    public static String path = "/media/getgamedata";

    public static RequestPackage build(String mediaid, int page, int totalCount) {
        RequestPackage requestPackage = new RequestPackage();

        requestPackage.setUrl(path);
        requestPackage.setRequestTag("game datas request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system" ,"android");
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("mediaid" , mediaid);

        // count is totalCount capped at 100, with no lower bound. So 250 gives 100, 40 gives 40,
        // and 0 or a negative value is sent unchanged.
        int count = 0;
        if (totalCount > 100) {
            count = 100;
        } else {
            count = totalCount;
        }

        // page and count are both sent as decimal strings.
        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));

        return requestPackage;
    }
}
