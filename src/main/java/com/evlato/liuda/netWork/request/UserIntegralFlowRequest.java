/*
 * Builds one page of the user's points detail list. The page size is clamped, and an int flag is
 * sent with the shared parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 积分明细列表Request
 */
public class UserIntegralFlowRequest extends RequestPackage {

    public static String url = "/integral/userIntegralFlow";

    /**
     * 获取积分明细列表
     *
     * @param page
     * @param count
     * @return
     */
    public static RequestPackage build(int page, int count, int flag) {
        // The package is an instance of this class itself.
        RequestPackage req = new UserIntegralFlowRequest();

        req.setUrl(UserIntegralFlowRequest.url);

        req.setRequestTag("point detail list req");

        // Count is kept in 20..100, so 0 becomes 20, 1000 becomes 100 and 50 stays 50. Page is not
        // checked.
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
        // Flag is sent as its decimal string, so 1 becomes "1"; no range is enforced here.
        req.addParam("flag", String.valueOf(flag));

        return req;
    }
}
