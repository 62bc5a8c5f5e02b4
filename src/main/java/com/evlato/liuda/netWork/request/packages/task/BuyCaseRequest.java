/*
 * Creates the purchase request for a case at the task buycase endpoint, attaching fixed client
 * fields, a timestamp taken at build time and the user's token, then the caller's content, case id
 * and int type.
 */
package com.evlato.liuda.netWork.request.packages.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//购买案例请求包类
public class BuyCaseRequest extends RequestPackage {

    public static String url = HttpManager.ownerUrl + "/task/buycase";

    public static RequestPackage build(String content, String caseid, int type){
        RequestPackage requestPackage = new BuyCaseRequest();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("buy case req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        // The token is read from the UserDataManager singleton at the moment build runs, so it
        // reflects whatever user data is held then, not when the package is sent.
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("content", content);
        requestPackage.addParam("caseid", caseid);
        requestPackage.addParam("type", type);

        return requestPackage;
    }

}
