/*
 * Builds the paged list request for cpm tasks, filtered by status. Unlike the Liuda list
 * factories, it adds no source field and passes count through without clamping. A count of 500 is
 * sent as 500.
 */
package com.evlato.liuda.netWork.cpcm;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * cpm任务列表
 * */
public class CpcmList extends RequestPackage {
    public static String path = "/cpcm/cpcmlist";
    public static RequestPackage create(int status,int page, int count){
        RequestPackage p = new CpcmList();
        p.setUrl(path);
        p.setRequestTag("cpm list req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("status",status+"");
        p.addParam("page", page+"");
        p.addParam("count",count+"");
        return p;
    }
}
