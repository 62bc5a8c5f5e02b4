/*
 * Builds the request that takes a task by creating an order at "/offer/createOrder", sending the
 * task id with the common fields and the "a."-prefixed source.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.utils.TimeTools;

public class OfferGetTaskRequest extends RequestPackage {

    public static String path =  "/offer/createOrder";

    /**
     * The argument is a task id and goes under taskid, while the cancel, submit, appeal and
     * comment builders take an orderid instead; the id is forwarded without checks.
     */
    public static RequestPackage build(String taskId){

        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer get task req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());
        requestPackage.addParam("taskid",taskId);

        return requestPackage;
    }
}
