/*
 * Builds the request for the offer getConfig endpoint. It carries only the common fields shared by
 * the task requests (bid, app version, platform, compact timestamp and the stored user's token)
 * and no parameters from the caller.
 */
package com.evlato.liuda.netWork.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskConfigRequest extends RequestPackage {

    public static String url = HttpManager.ownerUrl + "/offer/getConfig";

    public static RequestPackage create() {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("get task config req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        // The token is the only user-specific value in this request, read when the factory runs.
        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
