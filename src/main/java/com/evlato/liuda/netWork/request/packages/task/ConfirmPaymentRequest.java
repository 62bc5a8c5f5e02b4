/*
 * Builds a payment confirmation for a task, sending money and taskid as strings to the task
 * confirmPayment endpoint after the shared client fields and the user's token.
 */
package com.evlato.liuda.netWork.request.packages.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//确认任务支付请求包类
public class ConfirmPaymentRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/confirmPayment";

    public static RequestPackage build(String money, String taskid){
        RequestPackage requestPackage = new ConfirmPaymentRequest();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("confirm pay req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // money is passed as the caller's string with no parsing or formatting applied here, so
        // its format is up to the caller.
        requestPackage.addParam("money", money);
        requestPackage.addParam("taskid", taskid);

        return requestPackage;
    }
}
