/*
 * Builds the account registration request. The static factory adds the shared bid, version and
 * timestamp and the weiqtoken currently held by UserInfoManager. It then adds the caller's area
 * code, username, password, verification code, contact and invite fields, followed by client
 * details read from Application and SystemTools.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;

public class RegisterRequest extends RequestPackage {
    public static String path = "/user/register";

    public static RequestPackage buildRegister(String area_code, String username, String password, String vcode, String qq, String wechat
            , String invite_code) {

        RequestPackage requestPackage = new RegisterRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("regist by mobile req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The weiqtoken is read when the request is built, before registration completes, so
        // whatever value the user data holds at that moment is sent.
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("area_code", StringTools.padZeroLeft(area_code, 4));
        requestPackage.addParam("username", username);
        requestPackage.addParam("password", password);
        requestPackage.addParam("vcode", vcode);
        requestPackage.addParam("qq", qq);
        requestPackage.addParam("wechat", wechat);
        requestPackage.addParam("invite_code", invite_code);
        requestPackage.addParam("system", "android");
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("device_id", SystemTools.getLinkedMeInfo());
        // channel comes from Application.getUmChannel and is separate from the version-based
        // source value above.
        requestPackage.addParam("channel", Application.getInstance().getUmChannel());

        return requestPackage;
    }
}
