/*
 * Builds the goods detail request from the path, a tag, the common bid, version, timestamp,
 * weiqtoken and source parameters, and the id of the goods to show.
 */
package com.evlato.liuda.netWork.mediashop;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 商品详情
 */

public class GoodsDetailRequest extends RequestPackage{
    public static String path = "/mediashop/goodsdetail";

    public static RequestPackage create(String id){
        RequestPackage request = new GoodsDetailRequest();
        request.setUrl(path);
        request.setRequestTag("higo detail req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a."+Application.getInstance().getAppVersion());
        // Only id comes from the caller. Every other value is fixed or is read from the app when
        // create runs.
        request.addParam("id", id);
        return request;
    }

}
