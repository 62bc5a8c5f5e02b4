/*
 * Builds the request that submits an invite code for the current user. The static factory adds the
 * shared bid, version and timestamp, the weiqtoken from UserInfoManager, the "a."-prefixed app
 * version and the caller's code.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class UserInviteRequest extends RequestPackage {
    /**
     * Relative endpoint path given to setUrl; it is public and non-final, so it can be reassigned
     * from outside.
     */
    public static String path = "/user/userinvite";

    public static RequestPackage buildUserInvite(String inviteCode) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("user invite req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("invite_code", inviteCode);

        return requestPackage;
    }
}
