/*
 * Builds the withdrawal application request. create puts the amount and the verification code next
 * to the shared fields: fixed bid and version, a build-time timestamp, the user's weiqtoken,
 * system and source. The token is read from UserInfoManager when create is called.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CashApplyRequest extends RequestPackage {

    public static String path = "/account/newcashapply";

    public static RequestPackage create(double cashApply, String vcode) {
        RequestPackage request = new CashApplyRequest();
        request.setUrl(path);
        request.setRequestTag("application for withdrawals req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // String.valueOf(double) always yields a decimal form, so 100 goes out as "100.0", and
        // amounts from 10,000,000 up use exponent form such as "1.0E7".
        request.addParam("cashapply", String.valueOf(cashApply));
        request.addParam("vcode", vcode);
        request.addParam("system", "android");
        request.addParam("source", "a." + Application.getInstance().getAppVersion());

        return request;
    }
}
