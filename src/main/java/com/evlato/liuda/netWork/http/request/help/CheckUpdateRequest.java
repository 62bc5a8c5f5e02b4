/*
 * Builds the version-check request: a RequestPackage carrying bid, the app version, system and a
 * compact timestamp. No user token is attached, so building it does not read UserDataManager.
 */
package com.evlato.liuda.netWork.http.request.help;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CheckUpdateRequest extends RequestPackage {

    public static String checkUpdateUrl = "/help/version";

    public static RequestPackage newCheckUpdateRequest() {

        RequestPackage requestPackage = new RequestPackage();

        // The response type is set to json here, while the other builders shown leave it at its
        // default.
        requestPackage.setResponseType("json");
        requestPackage.setUrl(checkUpdateUrl);
        requestPackage.setRequestTag("app2 cehck update req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());

        return requestPackage;
    }
}
