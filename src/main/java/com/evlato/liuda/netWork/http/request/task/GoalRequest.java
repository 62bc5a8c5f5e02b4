/*
 * Builds the request for promotion goals at task/taskaims for one second-level class. The shared
 * client fields come first, with the weiqtoken taken from the stored user data. The caller's class
 * value is added last.
 */
package com.evlato.liuda.netWork.http.request.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GoalRequest extends RequestPackage {

    //task/taskaims
    public static String goalUrl = HttpManager.ownerUrl + "/task/taskaims";

    public static RequestPackage newGoalRequest(String class_two) {

        RequestPackage requestPackage = new GoalRequest();

        requestPackage.setUrl(goalUrl);
        requestPackage.setRequestTag("goal grid req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // This value chooses which goals the request asks for, and it is added exactly as given,
        // with no check.
        requestPackage.addParam("class_two", class_two);

        return requestPackage;
    }

}
