/*
 * Builds the request that pays out a task's reward via the payReward endpoint. Besides the common
 * fields it carries only the task id; no amount is part of the request.
 */
package com.evlato.liuda.netWork.offer.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PayRewardRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/offer/payReward";

    public static RequestPackage buildPayReward(String taskId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("pay task req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");

        // Timestamp and weiqtoken are read at build time, so a stored package keeps the values
        // from when it was built.
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("taskid", taskId);

        return request;
    }

}
