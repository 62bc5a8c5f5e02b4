/*
 * Builds the paged request for the user's message list. It sends the common parameters, the
 * current user's weiqtoken, and page and count.
 */
package com.evlato.liuda.netWork.api.request.message;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MessageListRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/message/messages";

    public static RequestPackage create(int page, int count) {
        RequestPackage req = new MessageListRequest();
        req.setUrl(url);
        req.setRequestTag("app2 msg list request");
        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("system", "android");
        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // Clamps count to at most 100, so 120 becomes 100 and 30 stays 30. Lower values, including
        // zero or negatives, are sent unchanged.
        int c = count;
        if (count > 100) {
            c = 100;
        }

        // Both values go in as strings built by concatenating with an empty string.
        req.addParam("page", page + "");
        req.addParam("count", c + "");

        return req;
    }
}
