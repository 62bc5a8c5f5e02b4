/*
 * Builds one page of the goods list request. It sends the tab code as label_id, together with the
 * page and a count kept between 20 and 100, after the common bid, version, timestamp and weiqtoken
 * parameters.
 */
package com.evlato.liuda.netWork.mediashop;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 对应接口中的  商品列表
 */

public class GoodsListRequest extends RequestPackage{
    public static String path = "/mediashop/goodsList";

    public static RequestPackage create(int tabCode, int page, int count){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("higo good list req");
        // Count is clamped before use: 150 becomes 100, 5 becomes 20 and 50 stays 50. Page and
        // tabCode are not checked.
        if (count > 100){
            count = 100;
        }
        if (count < 20){
            count = 20;
        }

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // All three numbers are converted to strings before they are added.
        request.addParam("label_id", String.valueOf(tabCode));
        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(count));
        return request;
    }
}
