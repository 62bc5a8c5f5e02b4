/*
 * Builds a paged request for the task square list, taking the sort order from TaskSquareManager's
 * shared state rather than from the arguments.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.task.TaskSquareManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskSquareListRequest extends RequestPackage {
    public static String path = "/cpc/cpcstasklist";

    public static RequestPackage createTaskSquareList(String filter, int page, int count) {
        RequestPackage req = new TaskSquareListRequest();
        req.setUrl(path);
        req.setRequestTag("task square list req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("type", Integer.valueOf(1));
        // The sort type is read as an int when the request is built, so changing it in
        // TaskSquareManager afterwards leaves an already-built request untouched; a new request
        // must be built to use the new sort.
        req.addParam("sort", Integer.valueOf(TaskSquareManager.getInstance().getSortType()));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
