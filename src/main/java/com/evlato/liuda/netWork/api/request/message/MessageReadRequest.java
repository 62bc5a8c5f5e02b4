/*
 * Builds the request for the /message/read endpoint for the current user. It carries no message
 * id. Besides the token, its only selector is the type held by MessageDetailManager, the same
 * value the detail request sends.
 */
package com.evlato.liuda.netWork.api.request.message;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.message.MessageDetailManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MessageReadRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/message/read";

    public static RequestPackage create() {
        RequestPackage requestPackage = new RequestPackage();

        requestPackage.setUrl(url);
        requestPackage.setRequestTag("app2 message read req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        // The type is read at call time. Both requests target the same type only if it is not
        // changed on the manager between building them.
        requestPackage.addParam("type", MessageDetailManager.getInstance().getType());

        return requestPackage;
    }
}
