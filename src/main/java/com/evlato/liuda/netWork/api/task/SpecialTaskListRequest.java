/*
 * Builds a paged list request for special tasks filtered by status; status, page and count are all
 * converted to strings before being added.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SpecialTaskListRequest extends RequestPackage {
    public static String path = "/cpc/speciallist";

    public static RequestPackage createSpecialTaskList(int status, int page, int count) {
        RequestPackage req = new SpecialTaskListRequest();
        req.setUrl(path);
        req.setRequestTag("zs task list req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // Status is passed through unchecked; for status 1, page 3 and count 10 the parameters are
        // "1", "3" and "10".
        req.addParam("status", String.valueOf(status));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
