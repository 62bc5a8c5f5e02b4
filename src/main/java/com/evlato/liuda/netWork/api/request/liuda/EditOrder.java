/*
 * Builds the request that submits a task by uploading a picture against an order. Both overloads
 * add the same shared fields, the user's weiqtoken, orderid, pic and name, and the longer overload
 * adds sex, age and province. Each call returns a new package created as a TaskDetail instance
 * whose URL is this class's path.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 上传图片提交任务
 * */
public class EditOrder extends RequestPackage {
    public static String path = "/Liuda/editorder";
    public static RequestPackage submitTask(String orderId,String pic,String name){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("submit task req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token is read when the package is built, so if getUserData() returns null this line
        // throws a NullPointerException.
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        p.addParam("orderid",orderId);
        p.addParam("pic",pic);
        p.addParam("name",name);
        return p;
    }
    /**
     * Sex, age and province are handed over as int, so the int-taking addParam overload is used
     * rather than the +"" string conversion the list factories use.
     */
    public static RequestPackage submitTask(String orderId,String pic,String name,int sex,int age,int province){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("submit task req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        p.addParam("orderid",orderId);
        p.addParam("pic",pic);
        p.addParam("name",name);
        p.addParam("sex",sex);
        p.addParam("age",age);
        p.addParam("province",province);
        return p;
    }



}
