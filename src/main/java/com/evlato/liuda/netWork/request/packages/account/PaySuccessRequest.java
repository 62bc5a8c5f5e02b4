/*
 * Builds the request that reports a payment outcome to the account paySuccess endpoint, passing
 * the caller's three result strings through unchanged along with the current user's token.
 */
package com.evlato.liuda.netWork.request.packages.account;

import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;

public class PaySuccessRequest extends RequestPackage {

    /**
     * Computed once when the class is initialized, so it keeps whatever ownerUrl held at that
     * moment.
     */
    public static String url = HttpManager.ownerUrl + "/account/paySuccess";

    public static RequestPackage build(String resultStatus, String result, String memo) {
        RequestPackage requestPackage = new PaySuccessRequest();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("pay success req");

        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("resultStatus", resultStatus);
        requestPackage.addParam("result", result);
        requestPackage.addParam("memo", memo);

        return requestPackage;
    }
}
