/*
 * Builds the paged order list request. Besides the common parameters and the token, it copies
 * three filter values out of MyOrdersManager when create() runs. The filters must therefore be set
 * on the manager first, and later filter changes need a fresh package.
 */
package com.evlato.liuda.netWork.api.request.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.orders.MyOrdersManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderListRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/list";
    public static RequestPackage create(int page, int count) {
        RequestPackage pack = new OrderListRequest();
        pack.setUrl(url);
        pack.setRequestTag("my orders request");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        pack.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        // The keys do not follow the getter names. Planid takes the status filter, plattype the
        // type filter, and status the keyword.
        pack.addParam("planid", MyOrdersManager.getInstance().getStatusFilter());
        pack.addParam("plattype", MyOrdersManager.getInstance().getTypeFilter());
        pack.addParam("status", MyOrdersManager.getInstance().getKeyword());

        // Clamped to 100, so 500 becomes 100. Smaller values, including zero or negatives, pass
        // through.
        int c = count;
        if (count > 100) {
            c = 100;
        }

        pack.addParam("page", page + "");
        pack.addParam("count", c + "");
        return pack;
    }
}
