/*
 * Builds the request that submits user feedback text to the user advice endpoint. It carries the
 * common fields and the stored user's token, plus the content string, and returns the package
 * unsent.
 */
package com.evlato.liuda.netWork.user2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class FeedbackRequest extends RequestPackage {

    public static String url = HttpManager.ownerUrl + "/user/advice";

    public static RequestPackage create(String content) {

        FeedbackRequest req = null;
        // An instance of this subclass is created and filled, then returned as a RequestPackage.
        req = new FeedbackRequest();

        req.setUrl(url);
        req.setRequestTag("app2 feedback req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        // content is sent as given, with no length or emptiness check here.
        req.addParam("content", content);

        return req;
    }

}
