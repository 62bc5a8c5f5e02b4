/*
 * Builds a request to the user task path with no parameters of its own beyond bid, version,
 * timestamp and weiqtoken.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskStatusRequest extends RequestPackage {
    public static String path = "/user/cpcstaskderail";

    public static RequestPackage createTaskStatus() {
        RequestPackage req = new TaskStatusRequest();
        req.setUrl(path);
        req.setRequestTag("task status req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        // A fresh timestamp is taken on each call, so two requests built a moment apart can carry
        // different values.
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
