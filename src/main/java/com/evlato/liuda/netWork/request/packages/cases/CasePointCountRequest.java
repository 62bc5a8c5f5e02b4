/*
 * Prepares a request to the home pointCount endpoint for a single case id, adding the same fixed
 * client fields, version and compact timestamp before the id; build reads no user token.
 */
package com.evlato.liuda.netWork.request.packages.cases;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//案例计数请求包类
public class CasePointCountRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/home/pointCount";

    public static RequestPackage build(String caseid){
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("case count req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");

        // caseid is added exactly as given; build does not check it for null or empty.
        requestPackage.addParam("caseid", caseid);

        return requestPackage;
    }
}
