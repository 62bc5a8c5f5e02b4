/*
 * Builds one page of the users who joined a task the current user published, keyed by task id. The
 * page size is clamped before it is sent with the shared parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MyTaskActorRequest extends RequestPackage {

    public static String url = "/integral/myTaskActor";

    /**
     * 获取我发布的任务的参与用户列表
     *
     * @param taskId
     * @param page
     * @param count
     * @return
     */
    public static RequestPackage build(String taskId, int page, int count) {
        // It is built as a MyReleasedListRequest instance; the URL set next points it at the
        // task-actor endpoint.
        RequestPackage req = new MyReleasedListRequest();

        req.setUrl(MyTaskActorRequest.url);

        req.setRequestTag("points my send join req");

        // Count is clamped to 20..100, so 15 becomes 20 and 200 becomes 100.
        if (count > 100) {
            count = 100;
        } else if (count < 20) {
            count = 20;
        }

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // taskId is already a String, so String.valueOf only changes a null value, which it turns
        // into the text "null".
        req.addParam("taskid", String.valueOf(taskId));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
