/*
 * Builds the request that sets a task's recommendation text through the addRecommend endpoint. The
 * static builder adds the common fields, then the task id and the text.
 */
package com.evlato.liuda.netWork.offer.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

// 修改推荐语
public class AddRecommendRequest extends RequestPackage {
    /**
     * url is a public non-final static, so assigning it elsewhere changes where every later build
     * points.
     */
    public static String url = HttpManager.ownerUrl + "/offer/addRecommend";

    public static RequestPackage buildAddRecommend(String taskId, String recommend) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("add task time req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");

        request.addParam("timestamp", TimeTools.getCompactTimestamp());

        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("system", "android");

        request.addParam("taskid", taskId);
        // The recommend text is passed as given, without trimming or a length check here.
        request.addParam("recommend",recommend);
        return request;
    }

}
