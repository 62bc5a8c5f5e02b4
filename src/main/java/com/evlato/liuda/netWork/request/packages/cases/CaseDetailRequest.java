/*
 * Packages a fetch of one case's details from the home caseinfo endpoint: build fills in the fixed
 * client fields, the app version and a fresh compact timestamp, then adds the case id, with no
 * user token.
 */
package com.evlato.liuda.netWork.request.packages.cases;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//案例详情请求包类
public class CaseDetailRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/home/caseinfo";

    public static RequestPackage build(String caseid){
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("case detail req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        // The timestamp is taken when build runs, so a package built early and sent later carries
        // the older time.
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");

        requestPackage.addParam("caseid", caseid);

        return requestPackage;
    }
}
