/*
 * Builds a status update for one task on the same endpoint that OrderDetailStatusRequest uses, but
 * with the type fixed instead of supplied by the caller.
 */
package com.evlato.liuda.netWork.api.request.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderDeleteRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/updatetaskstatus";

    public static RequestPackage create(String taskid) {
        RequestPackage pack = new RequestPackage();
        pack.setUrl(url);
        pack.setRequestTag("order delete req");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        pack.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        pack.addParam("taskid", taskid);
        // With this fixed 2, create(taskid) produces the same parameters as
        // OrderDetailStatusRequest.create(taskid, 2); only the request tag differs.
        pack.addParam("type", 2);
        return pack;
    }
}
