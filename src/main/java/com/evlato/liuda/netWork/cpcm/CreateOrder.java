/*
 * Builds the request that accepts a task by creating an order for it. The package is created as a
 * TaskDocRequest and aimed at the cpcm createorder path. It carries the shared fields, the user's
 * weiqtoken and all the order identifiers, and sends the date only for one send type.
 */
package com.evlato.liuda.netWork.cpcm;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.TaskDocRequest;
import com.evlato.liuda.utils.TimeTools;

/*
* 创建订单
* */
public class CreateOrder extends RequestPackage {
    public static String path = "/cpcm/createorder";
    public static RequestPackage create(String taskId,
                                        String mediaId,
                                        String orderId,
                                        int platType,
                                        int sendType,
                                        String forwardId,
                                        String date){
        RequestPackage p = new TaskDocRequest();
        p.setUrl(path);
        p.setRequestTag("read task accept req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        p.addParam("orderid",orderId);
        p.addParam("taskid",taskId);
        p.addParam("mediaid", mediaId);
        // plattype and sendType are passed as int, so the int-taking addParam overload is used.
        // The parameter name sendType keeps its capital letter, unlike the other lower-case keys.
        p.addParam("plattype",platType);
        p.addParam("sendType",sendType);
        p.addParam("forwardId",forwardId);
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        // Only a sendType of 0 adds date. For example, with sendType 1 the date argument is
        // ignored entirely, and it may then be null.
        if (sendType == 0)
            p.addParam("date",date);

        return p;
    }
}
