/*
 * Builds the paged square-page task list request, aimed at the cpcs/list path. It is a plain
 * RequestPackage with the shared fields, the user's weiqtoken, and tab and page unchanged. Count
 * is clamped before it is sent.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 广场页任务列表
 * */
public class SquareList extends RequestPackage {
    public static String path = "/cpcs/list";

    public static RequestPackage squareList(int  tab, int page, int count){
        int size = 100;
        int size2 = 20;
        RequestPackage p = new RequestPackage();
        p.setUrl(path);
        p.setRequestTag("task square req");
        // count 限制在 20 到 100 之间
        size = (count > 100)?size:count;
        // Examples: a count of 101 becomes 100, a count of exactly 20 stays 20, and a count of 19
        // becomes 20, so the value sent always falls between 20 and 100.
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
