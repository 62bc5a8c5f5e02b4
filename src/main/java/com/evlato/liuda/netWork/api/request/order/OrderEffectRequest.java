/*
 * Builds the request for one task's effect data. It sends the common parameters, the current
 * user's weiqtoken and the task id supplied by the caller.
 */
package com.evlato.liuda.netWork.api.request.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderEffectRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/effectData";

    public static RequestPackage create(String taskid) {
        // A plain RequestPackage is created here, so the result is not an OrderEffectRequest
        // instance.
        RequestPackage pack = new RequestPackage();
        pack.setUrl(url);
        pack.setRequestTag("order effect req");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        pack.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        pack.addParam("taskid", taskid);
        return pack;
    }
}
