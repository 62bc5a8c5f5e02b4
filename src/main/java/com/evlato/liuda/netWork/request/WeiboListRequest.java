/*
 * Builds one page of a media account's post list. It uses a smaller page-size range than the other
 * list builders and adds the client source.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WeiboListRequest extends RequestPackage {

    public static String url = "/integral/weibolist";

    /**
     * 获取微博用户微博列表
     *
     * @param mediaId
     * @param page
     * @param count
     * @return
     */
    public static RequestPackage build(String mediaId, int page, int count) {
        // It is built as a UserIntegralFlowRequest instance; the URL set next points it at the
        // post-list endpoint.
        RequestPackage req = new UserIntegralFlowRequest();

        req.setUrl(WeiboListRequest.url);

        req.setRequestTag("get weibo list req");

        // Count is clamped to 5..20 here, not 20..100, so 30 becomes 20, 2 becomes 5 and 10 is
        // kept.
        if (count > 20) {
            count = 20;
        } else if (count < 5) {
            count = 5;
        }

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));
        // mediaId is added last and as given, so it should identify the account whose posts are
        // listed.
        req.addParam("mediaid", mediaId);

        return req;
    }
}
