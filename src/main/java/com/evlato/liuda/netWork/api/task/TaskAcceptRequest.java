/*
 * Builds the request that accepts a regular task for a media account, adding task, account,
 * platform, send type, forward id, source, app version and ad type to the shared parameters.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskAcceptRequest extends RequestPackage {
    public static String path = "/cpc/createOrder";

    public static RequestPackage createAcceptTask(String taskId, String accountId, int platform
            , int accept_type, String forward, String datetime, int adType ) {
        RequestPackage req = new TaskDocRequest();
        req.setUrl(path);
        req.setRequestTag("task accept req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("taskid", taskId);
        req.addParam("mediaid", accountId);
        req.addParam("plattype", Integer.valueOf(platform));
        // accept_type is sent under the key sendType; when it is 0 the datetime value is also
        // added as date, otherwise datetime is dropped.
        req.addParam("sendType", Integer.valueOf(accept_type));
        req.addParam("forwardId", forward);
        req.addParam("source","android");
        // With an app version of 4.0 this sends "a.4.0", the same prefix the special accept
        // request uses.
        req.addParam("appversion","a."+Application.getInstance().getAppVersion());
        req.addParam("adtype",Integer.valueOf(adType));
        if(accept_type == 0)
            req.addParam("date", datetime);
        return req;
    }
}
