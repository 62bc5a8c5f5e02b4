/*
 * Builds the request that fetches the user's account summary from account/myaccount: a plain
 * RequestPackage with the url, a log tag and the shared client fields bid, version, system, a
 * compact timestamp and weiqtoken. It takes no arguments, so calls differ only in the timestamp
 * and in the token that is current at that moment.
 */
package com.evlato.liuda.netWork.http.request.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//我的钱包
public class WalletRequest extends RequestPackage {
    private static String walletUrl = HttpManager.ownerUrl + "/account/myaccount";

    public static RequestPackage newWalletRequest() {
        RequestPackage requestPackage = new RequestPackage();

        requestPackage.setUrl(walletUrl);
        requestPackage.setRequestTag("app2 my wallet req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getWeiqToken());

        return requestPackage;
    }
}
