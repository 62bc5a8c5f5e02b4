/*
 * Assembles a consultation submission for the home appointment endpoint, combining fixed client
 * fields, the current user's token and the caller's name, mobile, int type and content.
 */
package com.evlato.liuda.netWork.request.packages.consult;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

//咨询请求包类
public class ConsultRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/home/appointment";

    public static RequestPackage build(String name, String mobile, int type, String content){
        RequestPackage requestPackage = new ConsultRequest();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("consult req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("name", name);
        requestPackage.addParam("mobile", mobile);
        // type is handed to addParam as an int rather than being converted to a string here.
        requestPackage.addParam("type", type);
        requestPackage.addParam("content", content);
        // isad is always sent as 0; callers of build have no way to set it.
        requestPackage.addParam("isad", 0);

        return requestPackage;
    }
}
