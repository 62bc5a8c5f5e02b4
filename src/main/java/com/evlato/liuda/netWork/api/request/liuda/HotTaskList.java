/*
 * Builds the hot-task display request from the shared fields and the user's weiqtoken. It takes no
 * arguments. The returned package is a TaskDetail instance aimed at HotTaskList.path and tagged
 * "task show 1 req".
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 热门任务展示
 * */
public class HotTaskList extends RequestPackage {
    public static String path = "/Liuda/hotTaskList";
    public static RequestPackage hotTaskList(){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("task show 1 req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        return p;
    }



}
