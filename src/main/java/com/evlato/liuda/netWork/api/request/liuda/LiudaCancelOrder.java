/*
 * Builds the request that cancels a taken task by order id. It sends the shared fields, the user's
 * weiqtoken and the given orderid. The package is created as a TaskDetail instance and pointed at
 * the cancelorder path.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 取消任务
 * */
public class LiudaCancelOrder extends RequestPackage {
    public static String path = "/Liuda/cancelorder";
    public static RequestPackage cancelTask(String orderid){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("cancel task req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());

        // The orderid is passed through unchecked, so a null or empty id goes to addParam as is.
        p.addParam("orderid",orderid);
        return p;
    }



}
