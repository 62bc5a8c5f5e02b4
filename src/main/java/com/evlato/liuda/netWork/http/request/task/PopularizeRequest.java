/*
 * Builds the request that launches a promotion at task/popularize. The five caller strings are
 * appended after the shared client fields with no validation or conversion. The budget therefore
 * travels as text, and the caller must format every value before calling.
 */
package com.evlato.liuda.netWork.http.request.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 发起推广需要的参数有：
 * 推广类型、推广目标、预算、落地页、推广内容
 * bid :             标识
 * version:          当前app版本
 * timestamp :       时间戳
 * system:           当前操作系统
 * weiqtoken：       用户doken
 * twoclass_id:      推广类型
 * aims：            推广目标
 * budget：          推广预算
 * url:              落地页
 * content：         推广内容
 */

public class PopularizeRequest extends RequestPackage {

    public static String popularizeUrl = HttpManager.ownerUrl + "/task/popularize";

    public static RequestPackage newPopularizeRequest(String twoclass_id, String aims, String budget, String url, String content) {

        RequestPackage requestPackage = new PopularizeRequest();

        requestPackage.setUrl(popularizeUrl);
        requestPackage.setRequestTag("popularize req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // These are added in the same order as the method parameters. The promotion type goes out
        // as twoclass_id here, while GoalRequest sends its class under the name class_two.
        requestPackage.addParam("twoclass_id", twoclass_id);
        requestPackage.addParam("aims", aims);
        requestPackage.addParam("budget", budget);
        requestPackage.addParam("url", url);
        requestPackage.addParam("content", content);


        return requestPackage;
    }
}
