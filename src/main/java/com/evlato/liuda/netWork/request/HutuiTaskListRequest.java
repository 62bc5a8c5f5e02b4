/*
 * Builds one page of the Hutui task list, filtered by task type and a category id string. The page
 * size is clamped into a fixed range before any parameter is added.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 互推任务列表Request
 */
public class HutuiTaskListRequest extends RequestPackage {

    public static String url = "/integral/tasklist553";

    /**
     * 获取互推任务列表
     *
     * @param taskType
     * @param page
     * @param count
     * @param plctIds
     * @return
     */
    public static RequestPackage build(int taskType, int page, int count, String plctIds) {
        RequestPackage req = new RequestPackage();

        req.setUrl(HutuiTaskListRequest.url);

        req.setRequestTag("points hutui req");

        // Count is limited to 20..100, so 150 becomes 100, 5 becomes 20 and 50 is kept. This must
        // run before count is added below. Page is not checked.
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
        // plctIds is sent as cid exactly as given; it is not joined, split or validated here.
        req.addParam("cid", plctIds);

        return req;
    }
}
