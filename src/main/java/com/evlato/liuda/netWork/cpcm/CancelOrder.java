/*
 * Builds the request that cancels an order after it has been taken, sending the order id and a
 * reason. The package is created as an OrderDetailRequest and aimed at the cpcm cancelorder path.
 * It carries the shared fields and the user's weiqtoken.
 */
package com.evlato.liuda.netWork.cpcm;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.OrderDetailRequest;
import com.evlato.liuda.utils.TimeTools;

/*
* 接单以后取消
* */
public class CancelOrder extends RequestPackage {
    public static String path = "/cpcm/cancelorder";
    public static RequestPackage create(String id,String reason){
        RequestPackage p = new OrderDetailRequest();
        p.setUrl(path);
        p.setRequestTag("read task cancel req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        p.addParam("orderid",id);
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        // The reason is forwarded exactly as given, with no length or null check in this method.
        p.addParam("reason",reason);

        return p;
    }
}
