/*
 * Builds a recommendation query for the task recommend endpoint: fixed client fields and a
 * build-time timestamp come first, then the current user's token, then the caller's class id, aims
 * and budget strings.
 */
package com.evlato.liuda.netWork.request.packages.cases;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//推荐相关案例请求包类
public class CaseRecommendRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/recommend";

    public static RequestPackage build(String twoclass_id, String aims, String budget){
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("case for you req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        // getUserData() is dereferenced directly, so user data must already be held in
        // UserDataManager before build is called, or the call throws.
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("twoclass_id", twoclass_id);
        requestPackage.addParam("aims", aims);
        requestPackage.addParam("budget", budget);

        return requestPackage;
    }
}
