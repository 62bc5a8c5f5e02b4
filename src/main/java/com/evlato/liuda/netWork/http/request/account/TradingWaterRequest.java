/*
 * Builds the paged request for the account's financial records. It adds the same client fields as
 * the other account requests, with the token read through the stored user data. The record type
 * comes from the TradingWaterManager singleton, so that type has to be set before this request is
 * built.
 */
package com.evlato.liuda.netWork.http.request.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.trading.TradingWaterManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//交易流水

public class TradingWaterRequest extends RequestPackage {

    public static String financialRecordUrl = HttpManager.ownerUrl + "/account/financialrecord";

    public static RequestPackage newTradingWaterRequest(int page, int count) {

        RequestPackage requestPackage = new RequestPackage();

        requestPackage.setUrl(financialRecordUrl);
        requestPackage.setRequestTag("app2 trading water request");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // The count is capped at 100: a request for 150 sends 100, while 30 sends 30. Values below
        // 1 pass through unchanged.
        int c = count;
        if (count > 100) {
            c = 100;
        }
        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(c));
        requestPackage.addParam("type", Integer.valueOf(TradingWaterManager.getInstance().getType()));

        return requestPackage;
    }

}
