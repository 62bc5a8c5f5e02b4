/*
 * Builds the request that adds a payout account for the signed-in user. create sets the URL from
 * path and a log tag, then adds the shared fields: fixed bid and version, a timestamp taken at
 * build time, the user's weiqtoken and login type, and the app version prefixed with "a.". It then
 * adds the account, its holder name and plattype 1.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class AddWalletRequest extends RequestPackage {

    public static String path = "/user/addWallet";

    public static RequestPackage create(String accountName,String account) {
        RequestPackage request = new WalletListRequest();
        request.setUrl(path);
        request.setRequestTag("pay way add req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("logintype",UserInfoManager.getInstance().getUserData().getLoginType());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        request.addParam("account",account);
        request.addParam("account_name",accountName);
        // plattype is sent as the int 1, not as a string; the bind builders send 0 for Weibo.
        request.addParam("plattype",1);

        return request;
    }
}
