/*
 * Builds the request for the detail of a task at "/offer/offerTaskDetail", sending the task id
 * with the common bid, version, timestamp, weiqtoken and source fields.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.utils.TimeTools;

public class OfferTaskDetailRequest extends RequestPackage {

    public static String path =  "/offer/offerTaskDetail";

    /**
     * The taskid key and argument match those of the take-task builder; the id is forwarded
     * without checks, and the timestamp and token are read when this runs.
     */
    public static RequestPackage build(String taskId){

        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer task detail req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());
        requestPackage.addParam("taskid",taskId);

        return requestPackage;

    }
}
