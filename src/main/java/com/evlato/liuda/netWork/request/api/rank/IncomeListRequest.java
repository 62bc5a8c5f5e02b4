/*
 * Builds the income ranking request for "/user/incomelist" for a chosen tab, with the common
 * fields and the "a."-prefixed source.
 */
package com.evlato.liuda.netWork.request.api.rank;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class IncomeListRequest extends RequestPackage {

    public static String path = "/user/incomelist";

    /**
     * tab is already a String, so String.valueOf only matters for null, where it yields the text
     * "null" instead of a null value.
     */
    public static RequestPackage build(String tab){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("income rank request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());
        requestPackage.addParam("tab",String.valueOf(tab));

        return requestPackage;
    }

}
