/*
 * Builds a parameterless request for /user/isBindAli. Like the other factories, it sets a path and
 * a log tag and adds the bid, version, timestamp and weiqtoken parameters.
 */
package com.evlato.liuda.netWork.request.api.common;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class AliBindRequest extends RequestPackage{

    public static String path = "/user/isBindAli";

    public static RequestPackage createAliBindRequest()
    {
        RequestPackage pg = new RequestPackage();
        pg.setUrl(path);
        pg.setRequestTag("get shou tao auth req");

        pg.addParam("bid", "1106");
        pg.addParam("version", "v1.0.0");
        pg.addParam("timestamp", TimeTools.getCompactTimestamp());
        // getWeiqtoken is called directly on getUserData's result, so this throws if user data is
        // absent when the package is built.
        pg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());


        return pg;
    }
}
