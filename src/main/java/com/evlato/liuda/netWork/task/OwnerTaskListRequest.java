/*
 * Builds a paged request for the owner's offer task list, clamping the page size before sending
 * tab, page and count as strings. Unlike the other factories, it sends the fixed literal as
 * version and puts the app version in source.
 */
package com.evlato.liuda.netWork.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OwnerTaskListRequest extends RequestPackage {

    public static String url = HttpManager.ownerUrl + "/offer/ownerTaskList";

    public static RequestPackage create(int tab, int page, int count) {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("my offer task list req");

        // keep the page size between 20 and 100
        if (count > 100) {

            count = 100;
        }

        // The upper bound is applied first, then the lower bound. For example, 150 becomes 100, 5
        // becomes 20 and 50 stays 50. tab and page are not checked.
        if (count < 20) {

            count = 20;
        }

        req.addParam("bid", "1106");
        // version here is a fixed string. The running app version goes into source below with an
        // "a." prefix, so an app version of 2.3 is sent as "a.2.3".
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        req.addParam("system", "android");
        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        // The ints are converted explicitly with String.valueOf, so every list parameter is sent
        // as text.
        req.addParam("tab", String.valueOf(tab));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
