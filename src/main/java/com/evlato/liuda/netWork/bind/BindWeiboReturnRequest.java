/*
 * Builds a Weibo bind request for the newbind path. It sends the same fields as BindWeiboRequest:
 * the shared fields from UserInfoManager and Application, plus the Weibo user id, tokens and
 * expiry, all read from WeiboManager when create runs.
 */
package com.evlato.liuda.netWork.bind;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.utils.TimeTools;

/**
 * 绑定微博接口，带返回值
 */
public class BindWeiboReturnRequest extends RequestPackage {
    public static String path = "/media/newbind";
    public static RequestPackage create(){
        RequestPackage request = new BindWeiboReturnRequest();
        request.setUrl(path);
        request.setRequestTag("bind weibo with return value req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("uid", WeiboManager.getInstance().getUserId());
        request.addParam("plattype",0);
        request.addParam("plattoken", WeiboManager.getInstance().getToken());
        // Dividing by 1000 maps 7200000 to 7200. The value then goes through a string into
        // Integer.parseInt, which throws NumberFormatException when the result does not fit an int
        // or has a fractional part.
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
