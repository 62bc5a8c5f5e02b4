/*
 * Builds the request that ends a task through the endTask endpoint, identified only by its task
 * id. The static builder adds the common fields, with the weiqtoken read at build time, and
 * returns the package unsent.
 */
package com.evlato.liuda.netWork.offer.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class EndTaskRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/offer/endTask";

    public static RequestPackage buildEndTask(String taskId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("end task req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");

        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // No check is made on taskId, so a null or empty id goes to addParam unchanged.
        request.addParam("taskid", taskId);

        return request;
    }
}
