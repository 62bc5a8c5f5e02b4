/*
 * Builds a password change request for the user editpassword endpoint, carrying fixed client
 * fields, a build-time timestamp, the current token and the old, new and repeated new password
 * strings.
 */
package com.evlato.liuda.netWork.request.packages.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//修改密码请求包类
public class EditPasswordRequest extends RequestPackage {
    private static String url = HttpManager.ownerUrl + "/user/editpassword";

    public static RequestPackage build(String oldpass, String newpass, String againnewpass){
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("reset password req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token comes from UserDataManager.getWeiqToken() rather than through getUserData().
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getWeiqToken());
        requestPackage.addParam("oldpass", oldpass);
        requestPackage.addParam("newpass", newpass);
        // All three passwords are sent as given; build does not compare newpass with againnewpass.
        requestPackage.addParam("againnewpass", againnewpass);
        return requestPackage;
    }
}
