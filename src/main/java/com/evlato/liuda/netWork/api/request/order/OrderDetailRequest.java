/*
 * Builds the request for one task's details. It sends the common parameters, the current user's
 * weiqtoken and the caller's task id to the task info endpoint.
 */
package com.evlato.liuda.netWork.api.request.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderDetailRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/taskinfo";

    public static RequestPackage create(String taskId) {
        RequestPackage pack = new OrderDetailRequest();
        pack.setUrl(url);
        pack.setRequestTag("order detail req");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        pack.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        // The id is passed through as given. create() does no check on it, so a null or empty id
        // reaches addParam unchanged.
        pack.addParam("taskid", taskId);
        return pack;
    }
}
