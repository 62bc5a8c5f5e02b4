/*
 * Builds the request that releases a task online through the releaseOnline endpoint. The static
 * builder adds the common fields and the task id in the same order as the other task builders, and
 * returns the package without sending it.
 */
package com.evlato.liuda.netWork.offer.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class ReleaseOnlineRequest extends RequestPackage {
    /**
     * url is a public non-final static, so reassigning it redirects every later build.
     */
    public static String url = HttpManager.ownerUrl + "/offer/releaseOnline";

    public static RequestPackage buildReleaseOnline(String taskId) {
        RequestPackage request = new RequestPackage();
        request.setUrl(url);
        request.setRequestTag("release task req");
        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("taskid", taskId);
        return request;

    }
}
