/*
 * Builds the paged home-list request. The package is created as an IndexListBase, but its URL
 * comes from IndexList.path. Page is sent exactly as given, while count is clamped before it is
 * turned into a string parameter.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 主页列表
 * */
public class IndexList extends RequestPackage {
    public static String path = "/Liuda/indexList";

    public static RequestPackage indexList(int page, int count){

        int size = 100;
        int size2 = 20;
        RequestPackage p = new IndexListBase();
        p.setUrl(path);
        p.setRequestTag("task show req v210");
        // count 限制在 20 到 100 之间
        size = (count > 100)?size:count;
        // Worked values: count 150 makes size 100 and passes the >= 20 test, so 100 is sent. Count
        // 50 keeps 50. Count 5, 0 or any negative fails the test and becomes 20.
        count = (count >= 20)?size:size2;
        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        p.addParam("page",page+"");
        p.addParam("count",count+"");
        return p;
    }



}
