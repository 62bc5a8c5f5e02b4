/*
 * Builds one page request for the Moka task list. The page size is clamped before it is sent, and
 * the client source is added after the paging parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * Moka任务列表Request
 */
public class MokaListRequest extends RequestPackage {

    public static String url = "/moka/mokaList";

    /**
     * 获取moka列表
     *
     * @param page
     * @param count
     * @return
     */
    public static RequestPackage build(int page, int count) {
        RequestPackage req = new RequestPackage();

        req.setUrl(MokaListRequest.url);

        req.setRequestTag("moka req");

        // Count is forced into 20..100 before it is added: 0 becomes 20, 500 becomes 100 and 30
        // stays 30. The page number is sent as given, with no lower bound.
        if (count > 100) {
            count = 100;
        } else if (count < 20) {
            count = 20;
        }

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        // Source is "a." followed by the app version string.
        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        return req;
    }
}
