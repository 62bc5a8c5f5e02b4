/*
 * Builds the unread owner count request against a full URL formed from HttpManager.hostFilter. It
 * sends only the token and user id, not the bid, version and timestamp fields used by the
 * path-based requests.
 */
package com.evlato.liuda.netWork.request.api.message;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;

public class UnreadOwnerCountRequest extends RequestPackage {

    /**
     * The host prefix is read once, when the class initializes, so a later change to hostFilter
     * does not reach this URL.
     */
    public static String url = HttpManager.hostFilter + "Getmsg/get_unreaded_owner_count";

    public static RequestPackage build(){

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("chat msg count req");

        requestPackage.addParam("token", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // The user id is sent as a Long object, while the token reuses the weiqtoken value under
        // the key token.
        requestPackage.addParam("weiq_user_id", Long.valueOf(UserInfoManager.getInstance().getUserData().getUserid()));

        return requestPackage;

    }

}
