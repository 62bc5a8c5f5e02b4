/*
 * Builds a task status update with a type chosen by the caller, posting to the same endpoint as
 * OrderDeleteRequest. Along with the common parameters and the current token, it sends the task id
 * and type.
 */
package com.evlato.liuda.netWork.api.request.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderDetailStatusRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/updatetaskstatus";

    public static RequestPackage create(String taskid, int type) {
        RequestPackage pack = new OrderDetailStatusRequest();
        pack.setUrl(url);
        pack.setRequestTag("order detail status req");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        pack.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        pack.addParam("taskid", taskid);
        // The type is added as an int with no range check. Passing 2 yields the same parameters
        // that OrderDeleteRequest sends.
        pack.addParam("type", type);
        return pack;
    }
}
