/*
 * Builds the request that pauses a task through the suspendTask endpoint. The static builder sets
 * the URL and a pause tag, adds the common fields and the task id, and returns the package unsent.
 */
package com.evlato.liuda.netWork.offer.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SuspendTaskRequest extends RequestPackage {
    /**
     * url is a public non-final static, so assigning it elsewhere changes where every later pause
     * request points.
     */
    public static String url = HttpManager.ownerUrl + "/offer/suspendTask";

    public static RequestPackage buildSuspendTask(String taskId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("pause task req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");

        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("taskid", taskId);

        return request;
    }
}
