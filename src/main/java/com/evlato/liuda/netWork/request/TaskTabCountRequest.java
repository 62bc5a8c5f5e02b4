/*
 * Builds a query with no arguments for the task tab counts, carrying only the shared bid, version,
 * timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskTabCountRequest extends RequestPackage {

    public static String url = "/integral/taskTabCount";

    public static RequestPackage build() {
        // The package is an instance of this class, which the static build method configures.
        RequestPackage req = new TaskTabCountRequest();

        req.setUrl(TaskTabCountRequest.url);

        req.setRequestTag("task tab count req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
