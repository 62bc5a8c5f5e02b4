/*
 * Builds the request that submits a task for audit by posting to the ApplyAudit endpoint. The
 * static builder adds the common fields and the task id, and returns the package without sending
 * it.
 */
package com.evlato.liuda.netWork.offer.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SubmitReviewRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/offer/ApplyAudit";

    public static RequestPackage buildSubmitReview(String taskId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("submit review task req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");

        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The weiqtoken comes from the user data held by UserDataManager at the moment of
        // building.
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("taskid", taskId);

        return request;
    }
}
