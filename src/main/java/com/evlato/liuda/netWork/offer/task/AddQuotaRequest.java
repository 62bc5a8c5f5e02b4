/*
 * Builds the request that adds quota to a task through the addQuota endpoint. The static builder
 * fills the common fields, then the task id and the quota.
 */
package com.evlato.liuda.netWork.offer.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class AddQuotaRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/offer/addQuota";

    public static RequestPackage buildAddQuota(String taskId, String quota) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("add task quota req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");

        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("taskid", taskId);
        // Quota is taken as a String and forwarded unparsed, so no number or format check happens
        // on this side.
        request.addParam("quota",quota);
        return request;
    }

}
