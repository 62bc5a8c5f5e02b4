/*
 * Builds the request for the details of a special task accepted by one media account, with the
 * shared parameters added first.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SpecialTaskDetailRequest extends RequestPackage {
    public static String path = "/cpc/myspeciallyorder";

    public static RequestPackage createSpecialTaskDetail(String taskId, String acceptId) {
        RequestPackage req = new OrderDetailRequest();
        req.setUrl(path);
        req.setRequestTag("zs task detail req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("specialid", taskId);
        // acceptId goes out under the mediaid key, the same key the cancel and accept requests use
        // for the account id.
        req.addParam("mediaid", acceptId);

        return req;
    }
}
