/*
 * Builds the request that accepts a special task for a media account, combining the shared
 * parameters with task, account, platform, send type and ad type; a date is added only for one
 * send type.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SpecialTaskAcceptRequest extends RequestPackage {
    public static String path = "/cpc/specialCreateOrder";

    public static RequestPackage createAcceptSpecialTask(String taskId, String accountId, String spTaskId
            , int platform, int sendType, String forward, String datetime, int adType) {
        RequestPackage req = new TaskDocRequest();
        req.setUrl(path);
        req.setRequestTag("zs task accept req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("specialid", spTaskId);
        req.addParam("taskid", taskId);
        req.addParam("mediaid", accountId);
        req.addParam("plattype", Integer.valueOf(platform));
        req.addParam("sendType", Integer.valueOf(sendType));
        req.addParam("forwardId", forward);
        req.addParam("source","android");
        // The app version is prefixed with "a.", so a version of 2.3.1 is sent as "a.2.3.1".
        req.addParam("appversion","a."+ Application.getInstance().getAppVersion());
        req.addParam("adtype",Integer.valueOf(adType));
        // Only when sendType is 0 is datetime added; for any other value it is ignored, so its
        // value does not matter then.
        if (sendType == 0)
            req.addParam("date", datetime);
        return req;
    }
}
