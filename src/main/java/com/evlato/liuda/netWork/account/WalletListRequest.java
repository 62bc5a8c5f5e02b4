/*
 * Builds the request that lists the user's payout accounts. create adds the shared fields and the
 * login type; both user values are read from UserInfoManager at build time.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WalletListRequest extends RequestPackage {

    /**
     * path is a public, non-final static, so reassigning it changes the URL of every list request
     * built afterwards.
     */
    public static String path = "/user/walletList";

    public static RequestPackage create() {
        RequestPackage request = new WalletListRequest();
        request.setUrl(path);
        request.setRequestTag("pay way list req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("logintype", UserInfoManager.getInstance().getUserData().getLoginType());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());

        return request;
    }
}
