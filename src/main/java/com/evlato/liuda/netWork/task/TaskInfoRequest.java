/*
 * Builds a request to the offer offerTaskAdd endpoint, tagged as fetching task info. It sends the
 * common fields plus the given taskid and returns the package unsent.
 */
package com.evlato.liuda.netWork.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskInfoRequest extends RequestPackage {

    /**
     * The path is offerTaskAdd even though the tag says task info. The URL is fixed from
     * HttpManager.ownerUrl at class initialization.
     */
    public static String url = HttpManager.ownerUrl + "/offer/offerTaskAdd";

    public static RequestPackage create(String taskid) {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("get task info req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // taskid is forwarded as given, without validation.
        req.addParam("taskid", taskid);


        return req;
    }
}
