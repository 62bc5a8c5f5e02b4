/*
 * Builds the HTTP request that recharges the account. It creates a RechargeRequest aimed at
 * account/recharge under HttpManager.ownerUrl and adds the shared client fields bid, version,
 * system, a compact timestamp and the user's weiqtoken. The amount is then added as fee.
 */
package com.evlato.liuda.netWork.http.request.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//充值

public class RechargeRequest extends RequestPackage {

    private static String rechargeUrl = HttpManager.ownerUrl + "/account/recharge";

    public static RequestPackage newRechargeRequest(double fee) {
        RequestPackage requestPackage = new RechargeRequest();

        requestPackage.setUrl(rechargeUrl);
        requestPackage.setRequestTag("app2 recharge req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getWeiqToken());
        // The fee is boxed as a Double rather than turned into a string like the fields above.
        requestPackage.addParam("fee", Double.valueOf(fee));

        return requestPackage;
    }
}
