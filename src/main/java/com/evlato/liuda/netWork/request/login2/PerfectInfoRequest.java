/*
 * Builds the request that fills in the current user's profile details. Both static factories use
 * the same path and tag. Each adds the shared bid, version, timestamp and the weiqtoken from
 * UserInfoManager, followed by five contact fields, and the full variant then appends realname and
 * idcard. The two methods are independent, so a caller picks one per submission, and any change to
 * the common fields must be made in both.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PerfectInfoRequest extends RequestPackage {
    public static String path = "/user/perfectinfo";

    public static RequestPackage buildPerfectInfo(String contact, String avatar, String email, String qq, String wechat) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("perfect info request");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("contact", contact);
        requestPackage.addParam("avatar", avatar);
        requestPackage.addParam("email", email);
        requestPackage.addParam("qq", qq);
        requestPackage.addParam("wechat", wechat);

        return requestPackage;
    }

    /**
     * Adds the same fields as buildPerfectInfo in the same order, plus realname and idcard. The
     * short form leaves those two keys out entirely rather than sending them empty.
     */
    public static RequestPackage buildPerfectInfoFull(String contact, String avatar, String email, String qq, String wechat,
                                                      String realname, String idcard) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("perfect info request");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("contact", contact);
        requestPackage.addParam("avatar", avatar);
        requestPackage.addParam("email", email);
        requestPackage.addParam("qq", qq);
        requestPackage.addParam("wechat", wechat);
        requestPackage.addParam("realname", realname);
        requestPackage.addParam("idcard", idcard);

        return requestPackage;
    }
}
