/*
 * Builds a paged task-list request for the older list path; page and count are turned into strings
 * and the type is fixed at 1.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OldTaskListRequest extends RequestPackage {
    public static String path = "/cpcs/list";

    public static RequestPackage createOldTaskList(int page, int count) {
        RequestPackage req = new OldTaskListRequest();
        req.setUrl(path);
        req.setRequestTag("my task old list req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // Page 2 with count 20 goes out as "2" and "20"; nothing here checks their range.
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));
        req.addParam("type", String.valueOf(1));
        return req;
    }
}
