/*
 * Builds the show-detail request for one task. It carries the shared fields, the user's weiqtoken
 * and the given taskid. The package is created as a TaskDetail instance, while its URL comes from
 * ShowDetail.path, spelled showDetial as it stands.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 展示详情
 * */
public class ShowDetail extends RequestPackage {
    public static String path = "/Liuda/showDetial";
    public static RequestPackage showDetail(String taskId){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("task show detail req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        p.addParam("taskid",taskId);
        return p;
    }



}
