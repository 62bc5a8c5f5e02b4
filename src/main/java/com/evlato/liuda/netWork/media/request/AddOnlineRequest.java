/*
 * Builds the request that adds a live-streaming medium from an OnlineForm. build adds bid,
 * version, timestamp and token, with no source field here. It then copies the profile fields, two
 * image links and five prices, and returns the package for the caller to send.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class AddOnlineRequest extends RequestPackage {
    public static String path = "/media/addlivemedia";

    /**
     * onlineData, its avatar and its homepage must be non-null, since each is dereferenced. A null
     * one throws NullPointerException.
     */
    public static RequestPackage build(OnlineForm onlineData) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("add online request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("livetype", onlineData.livetype);
        requestPackage.addParam("liveid", onlineData.liveid);
        requestPackage.addParam("nick", onlineData.nick);
        requestPackage.addParam("followers", onlineData.followers);

        requestPackage.addParam("age", onlineData.age);
        requestPackage.addParam("sex", onlineData.sex);
        requestPackage.addParam("area", onlineData.area);
        // avatar sends the thumbnail size, while homepage sends bmiddle.
        requestPackage.addParam("avatar", onlineData.avatar.thumbnail);
        requestPackage.addParam("homepage", onlineData.homepage.bmiddle);
        requestPackage.addParam("inkeclass", onlineData.inkeclass);

        // Each of price1 to price5 is sent as the integer 0 when StringTools.isBlank reports it
        // blank, so the package always carries all five keys. For example, price1 "" gives 0 and
        // price2 "80" gives "80".
        if (!StringTools.isBlank(onlineData.price1)) {
            requestPackage.addParam("price1", onlineData.price1);
        } else {
            requestPackage.addParam("price1", 0);
        }

        if (!StringTools.isBlank(onlineData.price2)) {
            requestPackage.addParam("price2", onlineData.price2);
        } else {
            requestPackage.addParam("price2", 0);
        }

        if (!StringTools.isBlank(onlineData.price3)) {
            requestPackage.addParam("price3", onlineData.price3);
        } else {
            requestPackage.addParam("price3", 0);
        }

        if (!StringTools.isBlank(onlineData.price4)) {
            requestPackage.addParam("price4", onlineData.price4);
        } else {
            requestPackage.addParam("price4", 0);
        }

        // price5 follows the same blank-to-0 rule as the four prices above.
        if (!StringTools.isBlank(onlineData.price5)) {
            requestPackage.addParam("price5", onlineData.price5);
        } else {
            requestPackage.addParam("price5", 0);
        }
        return requestPackage;
    }
}
