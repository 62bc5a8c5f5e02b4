/*
 * Builds the request that sets a password for the user identified by the weiqtoken in
 * UserInfoManager, with no verification code or old password. The static factory adds the shared
 * bid, version and timestamp, then the token and the new password.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SetPassRequest extends RequestPackage {
    public static RequestPackage buildSetPass(String password){
        RequestPackage requestPackage = new VcodeRequest();
        requestPackage.setUrl("/user/setPassSet");
        requestPackage.setRequestTag("set pass req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("password", password);

        return requestPackage;
    }
}
