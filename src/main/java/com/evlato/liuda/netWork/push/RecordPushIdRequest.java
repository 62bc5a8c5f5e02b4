/*
 * Builds the request that registers a push client id through the recordClientid endpoint.
 * Alongside the common fields it sends the client id and a fixed pushtype of 2, pairing the id
 * with the user's weiqtoken in one request.
 */
package com.evlato.liuda.netWork.push;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class RecordPushIdRequest extends RequestPackage {

    public static String url = HttpManager.ownerUrl + "/push/recordClientid";

    public static RequestPackage buildRecordClientId(String clientId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("record umeng push id req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("system", "android");

        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        // The client id is sent as given, with no null or empty check here.
        request.addParam("clientid", clientId);
        request.addParam("pushtype", "2");

        return request;
    }
}
