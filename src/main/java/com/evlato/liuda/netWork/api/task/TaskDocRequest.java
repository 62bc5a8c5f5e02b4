/*
 * Builds the request for a task's content: the shared parameters plus the id sent under the key
 * taskid.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskDocRequest extends RequestPackage {
    public static String path = "/cpc/content";

    public static RequestPackage createTaskDoc(String id) {
        RequestPackage req = new TaskDocRequest();
        req.setUrl(path);
        req.setRequestTag("task doc req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // The id is added unchecked; a null or empty id is passed straight to addParam.
        req.addParam("taskid", id);

        return req;
    }
}
