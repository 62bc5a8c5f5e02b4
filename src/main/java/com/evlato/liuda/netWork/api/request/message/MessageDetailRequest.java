/*
 * Builds the paged message-detail request. Besides the common parameters and the user token, it
 * sends the type currently held by MessageDetailManager, so that type must be set before create()
 * is called. MessageReadRequest reads the same type.
 */
package com.evlato.liuda.netWork.api.request.message;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.message.MessageDetailManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MessageDetailRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/message/messagedetail";
    public static RequestPackage create(int page, int count) {
        // This instantiates the subclass itself, so the result is a MessageDetailRequest rather
        // than a plain RequestPackage.
        RequestPackage pack = new MessageDetailRequest();
        pack.setUrl(url);
        pack.setRequestTag("app2 msg detail request");
        pack.addParam("bid", "1106");
        pack.addParam("version", Application.getInstance().getAppVersion());
        pack.addParam("timestamp", TimeTools.getCompactTimestamp());
        pack.addParam("system", "android");
        pack.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        pack.addParam("type", MessageDetailManager.getInstance().getType());

        // Counts above 100 are clamped; for example, 250 becomes 100. Page and count are then
        // added as strings by concatenating with an empty string.
        int c = count;
        if (count > 100) {
            c = 100;
        }

        pack.addParam("page", page + "");
        pack.addParam("count", c + "");
        return pack;
    }
}
