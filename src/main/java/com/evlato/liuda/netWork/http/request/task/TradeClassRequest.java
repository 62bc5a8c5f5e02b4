/*
 * Builds the request for the task class list at task/taskClass as a TradeClassRequest. Like
 * BudgetRequest, it sends only bid, version, timestamp, system and the weiqtoken from the stored
 * user data. Its tag reads trade grid req even though the method is named newTaskClassRequest, so
 * log searches need that tag.
 */
package com.evlato.liuda.netWork.http.request.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TradeClassRequest extends RequestPackage {

    public static String taskClassUrl = HttpManager.ownerUrl + "/task/taskClass";

    public static RequestPackage newTaskClassRequest() {

        RequestPackage requestPackage = new TradeClassRequest();

        requestPackage.setUrl(taskClassUrl);
        requestPackage.setRequestTag("trade grid req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        return requestPackage;
    }

}
