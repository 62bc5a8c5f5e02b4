/*
 * Builds the request for the task budget options at task/budget as a BudgetRequest instance. It
 * carries only the shared client fields. The weiqtoken is read through the stored user data
 * object, not through the direct getWeiqToken accessor that the recharge and wallet requests use.
 */
package com.evlato.liuda.netWork.http.request.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class BudgetRequest extends RequestPackage {

    public static String budgetUrl = HttpManager.ownerUrl + "/task/budget";

    public static RequestPackage newBudgetRequest() {

        RequestPackage requestPackage = new BudgetRequest();

        requestPackage.setUrl(budgetUrl);
        requestPackage.setRequestTag("budget grid req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        return requestPackage;
    }

}
