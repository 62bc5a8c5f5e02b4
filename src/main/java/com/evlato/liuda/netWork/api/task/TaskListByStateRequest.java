/*
 * Builds a paged request for the user's task orders filtered by status, sent to the my-task-order
 * path.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskListByStateRequest extends RequestPackage {
    public static String path = "/cpc/mytaskorder";

    public static RequestPackage createTaskListByState(int status, int page, int count) {
        RequestPackage req = new TaskListRequest();
        req.setUrl(path);
        req.setRequestTag("my task list with state req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // Status is added as a boxed Integer while page and count are strings, so status 2, page
        // 1, count 20 yield Integer 2, "1" and "20".
        req.addParam("status", Integer.valueOf(status));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
