/*
 * Builds the request for the content of a special task, identified by both the task id and the
 * special task id, for one media account.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SpecialTaskDocRequest extends RequestPackage {
    public static String path = "/cpc/speciallycontent";

    public static RequestPackage createSpecialTaskDoc(String taskId, String accountId, String spTaskId) {
        RequestPackage req = new TaskDocRequest();
        req.setUrl(path);
        req.setRequestTag("zs task doc req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("taskid", taskId);
        req.addParam("mediaid", accountId);
        // spTaskId is sent under the plain key id, while the special accept request sends the same
        // kind of value as specialid.
        req.addParam("id", spTaskId);

        return req;
    }
}
