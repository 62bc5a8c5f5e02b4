/*
 * Builds the /order/skillorderdetail request for one order's detail, identified by id.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SkillOrderDetailRequest extends RequestPackage {
    public static String path = "/order/skillorderdetail";

    /**
     * The parameters match the game-order detail request, and only the path and request tag
     * differ. The identifier is sent under the key id.
     */
    public static RequestPackage buildRequest(String id){
        RequestPackage packages = new CptOrderInfoRequest();
        packages.setUrl(path);
        packages.setRequestTag("yuan chuang order detail req");
        packages.addParam("bid","1106");
        packages.addParam("version","v1.0.0");
        packages.addParam("timestamp",TimeTools.getCompactTimestamp());
        packages.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        packages.addParam("id",id);
        return packages;
    }
}
