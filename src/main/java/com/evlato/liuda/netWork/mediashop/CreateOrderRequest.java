/*
 * Builds the create order request. After the common bid, version, timestamp, weiqtoken and source
 * parameters, it may add the push client id. It then adds the goods id, the chosen time, the
 * merchant id and mid from the caller, all passed through as given.
 */
package com.evlato.liuda.netWork.mediashop;

import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CreateOrderRequest extends RequestPackage{
    public static String path = "/mediashop/createOrder550";


    // clientid  客户端id（仅在推送客户端id不为空时添加）
    // id  商品id
    // time  选择时间
    // merchant_id  商家id
    // mid  媒体主编号

    public static RequestPackage create(String id, String time, String merchantID, String mid){
        RequestPackage request = new CreateOrderRequest();
        request.setUrl(path);
        request.setRequestTag("create higo order req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("source", "a."+Application.getInstance().getAppVersion());

        // TextUtils.isEmpty is true for null or zero length, so clientid is sent only when the
        // push SDK reports a non-empty id. Otherwise the parameter is left out rather than sent
        // empty. The id is fetched again when it is added.
        if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(Application.getInstance().getApplicationContext()))){
            request.addParam("clientid", PushManager.getInstance().getClientid(Application.getInstance().getApplicationContext()));
        }
        request.addParam("id", id);
        request.addParam("time", time);
        request.addParam("merchant_id", merchantID);
        request.addParam("mid", mid);
        return request;
    }
}
