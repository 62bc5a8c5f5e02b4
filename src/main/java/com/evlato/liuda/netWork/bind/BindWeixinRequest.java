/*
 * Builds the request that binds a WeChat media account. create adds the shared fields, then the
 * code held by WeChatManager, then the media id when one is given, and finally system and source.
 */
package com.evlato.liuda.netWork.bind;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.utils.TimeTools;

public class BindWeixinRequest extends RequestPackage {


    public static String path = "/media/addwxMedia";
    public static RequestPackage create(String mediaId) {
        RequestPackage request = new BindWeixinRequest();
        request.setUrl(path);
        request.setRequestTag("bind wexin req");

        request.addParam("bid","1106");
        request.addParam("version","v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // The code parameter carries the WeChat sign-in code WeChatManager holds (getState), read
        // when the request is built.
        request.addParam("code", WeChatManager.getInstance().getState());
        // mediaid is left out when mediaId is an empty string, so a caller with no media id passes
        // "". A null mediaId throws NullPointerException on the equals call.
        if(mediaId.equals("") == false){
            request.addParam("mediaid",mediaId);
        }
        request.addParam("system", "android");
        request.addParam("source","a." + Application.getInstance().getAppVersion());
        return request;
    }
}
