/*
 * Builds the home info request for the newIndex path. It takes no arguments and sends only the
 * common bid, version and timestamp, plus the weiqtoken read from UserInfoManager at call time.
 */
package com.evlato.liuda.netWork.user;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class HomeInfoRequest extends RequestPackage{

    public static String path = "/user/newIndex";

    public static RequestPackage create(){
        RequestPackage request = new HomeInfoRequest();
        request.setUrl(path);
        request.setRequestTag("home info req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        return request;
    }
}
