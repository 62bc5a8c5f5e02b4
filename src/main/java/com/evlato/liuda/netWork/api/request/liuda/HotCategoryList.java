/*
 * Builds the hot-category display request. It has no paging or filter arguments, only the shared
 * fields and the user's weiqtoken. The package is created as a TaskDetail instance, and setUrl
 * points it at this class's own path.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 热门分类展示
 * */
public class HotCategoryList extends RequestPackage {
    public static String path = "/Liuda/hotCategoryList";
    public static RequestPackage hotCategoryList(){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("task show 2 req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        return p;
    }



}
