/*
 * Builds a paged task-list request with type fixed at 1; it uses the same list path suffix as the
 * older variant but under the cpc prefix.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskListRequest extends RequestPackage {
    public static String path = "/cpc/list";

    public static RequestPackage createTaskList(int page, int count) {
        RequestPackage req = new TaskListRequest();
        req.setUrl(path);
        req.setRequestTag("my task list req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));
        // The type value is constant, so String.valueOf(1) always yields "1"; callers cannot
        // choose another type here.
        req.addParam("type", String.valueOf(1));
        return req;
    }
}
