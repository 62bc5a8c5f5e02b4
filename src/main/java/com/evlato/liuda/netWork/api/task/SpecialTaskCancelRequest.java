/*
 * Builds the request that cancels a special task for a media account, sending the caller's reason
 * along with the shared parameters.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SpecialTaskCancelRequest extends RequestPackage {
    public static String path = "/cpc/cancelspeciallyorder";

    public static RequestPackage createCancelSpecialTask(String taskId, String accountId, String reason) {
        RequestPackage req = new OrderDetailRequest();
        req.setUrl(path);
        req.setRequestTag("zs task cancel req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // taskId is sent as specialid and accountId as mediaid, so the keys on the wire differ
        // from the argument names.
        req.addParam("specialid", taskId);
        req.addParam("mediaid", accountId);
        req.addParam("reason", reason);

        return req;
    }
}
