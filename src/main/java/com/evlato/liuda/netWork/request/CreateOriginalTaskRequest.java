/*
 * Builds the request that publishes an original task for a post URL. It sends a category id and a
 * price, both written as decimal strings, with the shared parameters and client source.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CreateOriginalTaskRequest extends RequestPackage {

    public static String url = "/original/createtask";

    /**
     * 创建原创任务
     *
     * @param wbUrl
     * @param classId
     * @param price
     * @return
     */
    public static RequestPackage build(String wbUrl, int classId, int price) {
        // CreateTaskReq is not imported, so it resolves to a type in this same package.
        RequestPackage req = new CreateTaskReq();

        req.setUrl(CreateOriginalTaskRequest.url);

        req.setRequestTag("original task req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        req.addParam("url", wbUrl);

        // The ints go out through String.valueOf, so classId 3 and price 50 become "3" and "50".
        // Negative or zero values are not checked here.
        req.addParam("classid", String.valueOf(classId));
        req.addParam("price", String.valueOf(price));

        return req;
    }
}
