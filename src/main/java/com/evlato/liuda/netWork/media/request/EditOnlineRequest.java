/*
 * Builds the request that edits an existing live-streaming medium. It sends the same fields and
 * price fallbacks as the add-live builder, plus the medium id and a change type, and returns the
 * package unsent.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class EditOnlineRequest extends RequestPackage {
    public static String path = "/media/editLiveMedia";

    /**
     * uuid is sent as mediaid and type as change_type, neither of them checked. onlineData, its
     * avatar and its homepage must be non-null, or the build throws NullPointerException.
     */
    public static RequestPackage build(String uuid, int type, OnlineForm onlineData) {
        RequestPackage requestPackage = new RequestPackage();
        // path is public, static and not final, so reassigning it changes the URL of every later
        // build.
        requestPackage.setUrl(EditOnlineRequest.path);
        requestPackage.setRequestTag("modify online request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("mediaid", uuid);
        requestPackage.addParam("change_type", type);
        requestPackage.addParam("livetype", onlineData.livetype);
        requestPackage.addParam("liveid", onlineData.liveid);
        requestPackage.addParam("nick", onlineData.nick);
        requestPackage.addParam("followers", onlineData.followers);

        requestPackage.addParam("age", onlineData.age);
        requestPackage.addParam("sex", onlineData.sex);
        requestPackage.addParam("area", onlineData.area);
        // The avatar goes out at thumbnail size and the homepage image at bmiddle size.
        requestPackage.addParam("avatar", onlineData.avatar.thumbnail);
        requestPackage.addParam("homepage", onlineData.homepage.bmiddle);
        requestPackage.addParam("inkeclass", onlineData.inkeclass);

        // A blank price is replaced by the integer 0, which keeps all five price keys present. For
        // instance, price3 "" sends 0 and price3 "120" sends "120".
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

        if (!StringTools.isBlank(onlineData.price5)) {
            requestPackage.addParam("price5", onlineData.price5);
        } else {
            requestPackage.addParam("price5", 0);
        }
        return requestPackage;
    }
}
