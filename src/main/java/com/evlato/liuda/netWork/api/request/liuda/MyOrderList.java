/*
 * Builds the paged "my orders" request. It is a plain RequestPackage carrying the shared fields,
 * the user's weiqtoken, the tab and page as given, and a count clamped into range before it is
 * sent.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 我的任务列表
 * */
public class MyOrderList extends RequestPackage {
    public static String path = "/Liuda/myorderlist";
    public static RequestPackage myOrderList(int  tab, int page, int count){
        int size = 100;
        int size2 = 20;
        RequestPackage p = new RequestPackage();
        p.setUrl(path);
        p.setRequestTag("my task req");

        // count 限制在 20 到 100 之间
        size = (count > 100)?size:count;
        // After this line, a count above 100 becomes 100 (for example 300 becomes 100), a count
        // from 20 to 100 is kept, and anything below 20, including negatives, becomes 20.
        count = (count >= 20)?size:size2;

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());

        p.addParam("tab",tab+"");
        p.addParam("page", page+"");
        p.addParam("count",count+"");
        return p;
    }



}
