/*
 * Builds the request that binds the user's Weibo account. create copies the Weibo user id, access
 * token, expiry and refresh token from WeiboManager into the request beside the shared fields.
 * Those values are read at the moment create is called, so the request carries whatever
 * WeiboManager holds then.
 */
package com.evlato.liuda.netWork.bind;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.utils.TimeTools;

public class BindWeiboRequest extends RequestPackage {
   public static String path = "/media/bind";
    public static RequestPackage create(){
        RequestPackage request = new BindWeiboRequest();
        request.setUrl(path);
        request.setRequestTag("bind weibo req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("uid", WeiboManager.getInstance().getUserId());
        request.addParam("plattype",0);
        request.addParam("plattoken", WeiboManager.getInstance().getToken());
        // The expiry is divided by 1000, so 3600000 becomes 3600. The result is turned into text
        // and parsed back as an int, and a result that is outside int range or not a whole number
        // makes parseInt throw NumberFormatException.
        request.addParam("expire",Integer.parseInt((WeiboManager.getInstance().getExpiresTime()/1000)+""));
        request.addParam("refresh_token",WeiboManager.getInstance().getRefreshToken());
        request.addParam("system","android");
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        /*
         * uid: 微博的id
         * plattype: 平台类型 0 微博
         * plattoken: 微博获取的授权token
         * expire: 时间戳（秒）
         */
        return request;
    }
}
