/*
 * Builds one page of the original task list for a given type. The page size is clamped before it
 * is sent with the shared parameters, and no source value is added.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.utils.TimeTools;

/**
 * 其它人的任务列表Request
 */
public class OriginalTaskListRequest extends RequestPackage {

    public static String url = "/original/tasklist";

    /**
     * 获取原创任务列表
     *
     * @param type
     * @param page
     * @param count
     * @return
     */
    public static RequestPackage build(int type, int page, int count) {
        RequestPackage req = new RequestPackage();

        req.setUrl(OriginalTaskListRequest.url);

        req.setRequestTag("points yc other send req");

        // Count is held to 20..100: 19 becomes 20, 250 becomes 100 and 20 is kept as is. Page is
        // passed through unchecked.
        if (count > 100) {
            count = 100;
        } else if (count < 20) {
            count = 20;
        }

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // The type int is written with String.valueOf, so 1 is sent as "1".
        req.addParam("type", String.valueOf(type));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
