/*
 * Builds the request that registers a gzh medium from a GzhInfoData form. build adds the shared
 * bid, version, timestamp, token and source fields, then copies the form's profile fields and
 * three image links. It then adds four price fields, each with a fallback of 0, and returns the
 * package unsent.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class AddGzhRequest extends RequestPackage {
    public static String path = "/media/addgzh";

    /**
     * gzhInfoData must be non-null, and so must its qrcode, avatar and follower_img, because each
     * is dereferenced for its bmiddle value. A null one throws NullPointerException before any
     * package is returned.
     */
    public static RequestPackage build(GzhInfoData gzhInfoData) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("add gzh request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        requestPackage.addParam("name", gzhInfoData.nick);
        requestPackage.addParam("platid", gzhInfoData.platid);
        requestPackage.addParam("follower", gzhInfoData.follower);
        // The form's friend_des value is sent under the key comment.
        requestPackage.addParam("comment", gzhInfoData.friend_des);

        requestPackage.addParam("gender_dis", gzhInfoData.gender_dis);
        requestPackage.addParam("starttime", gzhInfoData.starttime);
        // Only the bmiddle size of each image is sent.
        requestPackage.addParam("qrcode", gzhInfoData.qrcode.bmiddle);
        requestPackage.addParam("avatar", gzhInfoData.avatar.bmiddle);
        requestPackage.addParam("follower_img", gzhInfoData.follower_img.bmiddle);
        requestPackage.addParam("endtime", gzhInfoData.endtime);

        // Each price falls back to the integer 0 when StringTools.isBlank reports it blank, so all
        // four price keys are always present. For example, an empty media_single_price sends 0,
        // while "500" sends "500".
        if (!StringTools.isBlank(gzhInfoData.media_single_price)) {
            requestPackage.addParam("media_single_price", gzhInfoData.media_single_price);
        } else {
            requestPackage.addParam("media_single_price", 0);
        }

        if (!StringTools.isBlank(gzhInfoData.media_multi_first_price)) {
            requestPackage.addParam("media_multi_first_price", gzhInfoData.media_multi_first_price);
        } else {
            requestPackage.addParam("media_multi_first_price", 0);
        }

        if (!StringTools.isBlank(gzhInfoData.media_multi_two_price)) {
            requestPackage.addParam("media_multi_two_price", gzhInfoData.media_multi_two_price);
        } else {
            requestPackage.addParam("media_multi_two_price", 0);
        }


        if (!StringTools.isBlank(gzhInfoData.media_multi_notfirst_price)) {
            requestPackage.addParam("media_multi_notfirst_price", gzhInfoData.media_multi_notfirst_price);
        } else {
            requestPackage.addParam("media_multi_notfirst_price", 0);
        }

        return requestPackage;
    }
}
