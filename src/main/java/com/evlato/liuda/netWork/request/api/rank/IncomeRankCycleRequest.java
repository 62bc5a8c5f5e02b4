/*
 * Builds the argument-free request for "/user/incomerankcycle", tagged as fetching the current
 * income rank, with only the common fields and source.
 */
package com.evlato.liuda.netWork.request.api.rank;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class IncomeRankCycleRequest extends RequestPackage {

    public static String path = "/user/incomerankcycle";

    /**
     * Between calls only the timestamp and the current token vary; each call makes a new package
     * with a new timestamp.
     */
    public static RequestPackage build(){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("income rank current request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+ Application.getInstance().getAppVersion());

        return requestPackage;
    }

}
