/*
 * Builds one page of the order list request. It sends tabCode, page and a count kept between 20
 * and 100, along with the common bid, version, timestamp and weiqtoken parameters.
 */
package com.evlato.liuda.netWork.mediashop;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 订单列表
 */

public class OrderListRequest extends RequestPackage{

    public static String path = "/mediashop/orderlist";


    public static RequestPackage create(int tabCode, int page, int count){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("higo my higo req");
        // Clamping sends a count of 10 as 20 and a count of 500 as 100. Page is sent as given.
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

        // Unlike the goods list, the tab code is sent under the name tabCode rather than label_id.
        // All three numbers go as strings.
        request.addParam("tabCode", String.valueOf(tabCode));
        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(count));
        return request;
    }
}
