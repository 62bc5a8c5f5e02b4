/*
 * Builds the request for /Activity/ActivityList. It carries only the four shared parameters (bid,
 * version, timestamp and weiqtoken) and takes no caller input.
 */
package com.evlato.liuda.netWork.request.api.common;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class ActivityListRequest extends RequestPackage {

    public static String path = "/Activity/ActivityList";

    public static RequestPackage createActivityListRequest()
    {
        RequestPackage pg = new ActivityListRequest();
        pg.setUrl(path);
        pg.setRequestTag("get acitivity list req");

        pg.addParam("bid", "1106");
        pg.addParam("version","v1.0.0");
        pg.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token comes from UserInfoManager's current user data with no null check, so user
        // data must be loaded before this factory is called.
        pg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return pg;
    }

}
