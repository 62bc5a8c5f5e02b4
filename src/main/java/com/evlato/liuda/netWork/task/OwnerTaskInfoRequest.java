/*
 * Builds a single request for one task's details from the offer ownerTaskInfo endpoint. It sends
 * the common fields plus the given taskid and returns the package unsent.
 */
package com.evlato.liuda.netWork.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OwnerTaskInfoRequest extends RequestPackage {

    public static String url = HttpManager.ownerUrl + "/offer/ownerTaskInfo";

    public static RequestPackage create(String taskid) {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("get task detail req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // taskid is passed through as given, with no check for null or empty.
        req.addParam("taskid", taskid);

        return req;
    }
}
