/*
 * Builds the request for the user's message count. It carries the common bid, version, timestamp
 * and system parameters plus the current user's weiqtoken.
 */
package com.evlato.liuda.netWork.api.request.message;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MessageCountRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/message/messagecount";

    public static RequestPackage create() {
        RequestPackage requestPackage = new RequestPackage();

        requestPackage.setUrl(url);
        requestPackage.setRequestTag("app2 message box req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        // The token is read from UserDataManager when create() runs. A package built before a
        // token change keeps the old value.
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        return requestPackage;
    }
}
