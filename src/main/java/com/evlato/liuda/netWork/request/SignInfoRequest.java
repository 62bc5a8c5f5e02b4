/*
 * Builds the request to the sign endpoint, carrying only the shared bid, version, timestamp and
 * token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SignInfoRequest extends RequestPackage {

    public static String url = "/integral/sign";

    /**
     * 获取当前积分信息
     *
     * @return
     */
    public static RequestPackage build() {
        // The package is an instance of this class itself.
        RequestPackage req = new SignInfoRequest();

        req.setUrl(SignInfoRequest.url);

        req.setRequestTag("get point info req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token comes from the user data at build time, so that data must exist before build
        // is called.
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
