/*
 * Builds a paged request for the user's withdrawal records, filtered by audit status. It sends the
 * shared fields, then auditstatus, page and count, each turned into a string with String.valueOf.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CashListRequest extends RequestPackage {

    public static String path = "/account/cashlist";

    public static RequestPackage create(int auditStatus, int page, int count) {
        RequestPackage request = new CashListRequest();
        request.setUrl(path);
        request.setRequestTag("withdrawals list req");
        // count is forced into the range 20 to 100 before it is sent: 150 becomes 100, 5 becomes
        // 20 and 50 stays. page is passed through as given.
        if (count > 100) {
            count = 100;
        }
        if (count < 20) {
            count = 20;
        }

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());

        request.addParam("auditstatus",String.valueOf(auditStatus));
        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(count));

        return request;
    }
}
