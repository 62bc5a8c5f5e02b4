/*
 * Builds the request for the stored user's own profile from the user info endpoint. It carries
 * only the common fields and the token, read when the factory runs, and returns the package
 * unsent.
 */
package com.evlato.liuda.netWork.user2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class UserInfoRequest extends RequestPackage {

    public static String url = HttpManager.ownerUrl + "/user/info";

    public static RequestPackage create() {

        UserInfoRequest req = null;
        // An instance of this subclass is created, filled below, and returned as a RequestPackage.
        req = new UserInfoRequest();

        req.setUrl(url);
        req.setRequestTag("app2 my info req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        // The token is the only value that identifies whose info is requested.
        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());


        return req;
    }

}
