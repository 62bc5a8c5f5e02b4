/*
 * Builds the request that edits an existing payout account. walletId picks which account is
 * changed, and the new account and holder name are sent with the shared fields and the user's
 * login type.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class UpdateWalletRequest extends RequestPackage {

    public static String path = "/user/upWallet";

    public static RequestPackage create(int walletId, String accountName,String account) {
        RequestPackage request = new WalletListRequest();
        request.setUrl(path);
        request.setRequestTag("pay way modify req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("logintype", UserInfoManager.getInstance().getUserData().getLoginType());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        request.addParam("account",account);
        request.addParam("account_name",accountName);
        // walletid is added as an int, while account and name go as strings; unlike the add
        // request, no plattype is sent.
        request.addParam("walletid",walletId);

        return request;
    }
}
