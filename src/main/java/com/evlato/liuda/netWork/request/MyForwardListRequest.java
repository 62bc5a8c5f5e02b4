/*
 * Builds one page of the user's own forward list for a given task type. The page size is clamped
 * into a fixed range before being sent with the shared parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MyForwardListRequest extends RequestPackage {


    public static String url = "/integral/myforwardlist553";

    /**
     * 获取我的互推转发列表
     *
     * @param taskType
     * @param page
     * @param count
     * @return
     */
    public static RequestPackage build(int taskType, int page, int count) {
        // The package is an instance of this class, and this builder then sets its URL, tag and
        // parameters.
        RequestPackage req = new MyForwardListRequest();

        req.setUrl(MyForwardListRequest.url);

        req.setRequestTag("points my forward req");

        // Count is limited to 20..100: 10 becomes 20, 120 becomes 100 and 40 is unchanged. The
        // clamp must run before count is added, because addParam receives the value at call time.
        if (count > 100) {
            count = 100;
        } else if (count < 20) {
            count = 20;
        }


        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        req.addParam("type", String.valueOf(taskType));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
