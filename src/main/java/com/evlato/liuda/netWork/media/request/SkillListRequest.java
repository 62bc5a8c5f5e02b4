/*
 * Builds one page of the skill media list for a class id. It clamps the page size and adds the
 * shared fields.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SkillListRequest extends RequestPackage {
    private static String path = "/media/skillmedialist";

    public static RequestPackage build(int page, int totalCount , int classId) {
        // The package is created as an OnlineListRequest instance. Only its URL, tag and params
        // are set here, which point it at the skill list path.
        RequestPackage requestPackage = new OnlineListRequest();
        requestPackage.setUrl(SkillListRequest.path);
        requestPackage.setRequestTag("skill list req");
        // count is totalCount kept within 20 and 100, so 500 gives 100, 25 gives 25, and 0 gives
        // 20.
        int count = 0;
        if (totalCount > 100) {
            count = 100;
        } else {
            count = totalCount;
        }

        if (count < 20) {
            count = 20;
        }

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));
        requestPackage.addParam("classid", String.valueOf(classId));

        return requestPackage;
    }
}
