/*
 * Builds the request that records a push client id for the current user. Both factories use the
 * same path and add the shared bid, version, timestamp and weiqtoken, then the client id,
 * channelid fixed at "1", the bare app version and the system name. They differ only in pushtype:
 * the first fixes it at "1" and the second takes it from the caller.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class RecordClientIdRequest extends RequestPackage {
    public static RequestPackage buildRecordClientId(String clientId) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl("/Push/recordclientid");
        requestPackage.setRequestTag("record client id req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("clientid", clientId);
        requestPackage.addParam("channelid", "1");
        requestPackage.addParam("pushtype", "1");
        // appVersion sends the bare version from Application, without the "a." prefix that the
        // source field carries in other builders.
        requestPackage.addParam("appVersion", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");

        return requestPackage;
    }

    /**
     * Lets the caller choose pushtype; passing "1" yields the same parameters as
     * buildRecordClientId.
     */
    public static RequestPackage buildRecordClientIdWithPushType(String clientId, String pushtype) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl("/Push/recordclientid");
        requestPackage.setRequestTag("record client id req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("clientid", clientId);
        requestPackage.addParam("channelid", "1");
        requestPackage.addParam("pushtype", pushtype);
        requestPackage.addParam("appVersion", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");

        return requestPackage;
    }
}
