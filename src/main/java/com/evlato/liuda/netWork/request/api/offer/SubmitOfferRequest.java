/*
 * Builds the request that submits work for one order at "/offer/submitOrder", in two forms that
 * share path, tag and base fields. The short form sends the order id, picture and name. The
 * profile form sends the same fields and adds sex, age and province. The caller picks the form,
 * and both read the timestamp and token at call time.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.utils.TimeTools;

public class SubmitOfferRequest extends RequestPackage {

    public static String path =  "/offer/submitOrder";

    /**
     * pic and name are added exactly as given; this method neither uploads nor encodes anything,
     * so the picture value must already be in the form the server takes.
     */
    public static RequestPackage buildSubmit(String orderId,String pic,String name){
        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer submit task req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());
        requestPackage.addParam("orderid",orderId);
        requestPackage.addParam("pic",pic);
        requestPackage.addParam("name",name);

        return requestPackage;
    }

    /**
     * sex, age and province are added as ints with no range checks, after the same fields as the
     * short form; a change to the shared fields must be made in both methods.
     */
    public static RequestPackage buildSubmitWithProfile(String orderId, String pic, String name,int sex,int age,int province){

        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer submit task req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());
        requestPackage.addParam("orderid",orderId);
        requestPackage.addParam("pic",pic);
        requestPackage.addParam("name",name);
        requestPackage.addParam("sex",sex);
        requestPackage.addParam("age",age);
        requestPackage.addParam("province",province);

        return requestPackage;
    }
}
