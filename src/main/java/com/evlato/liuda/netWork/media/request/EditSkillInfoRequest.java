/*
 * Builds the request that updates a skill medium's listing. build adds the shared bid, version,
 * timestamp and token fields, then the medium id and the SkillForm's content, price, title and
 * picture link.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.SkillForm;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class EditSkillInfoRequest extends RequestPackage {
    public static String path = "/media/editSkillInfo";

    public static RequestPackage build(String mediaId , SkillForm skillForm) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(EditSkillInfoRequest.path);
        requestPackage.setRequestTag("edit skill info request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("mediaid", mediaId);
        // skillForm must be non-null. Its fields are sent as they are, with no blank-to-0 fallback
        // like the one the price fields of the add and edit builders use, and caseinfourl goes out
        // under the key pic.
        requestPackage.addParam("content", skillForm.content);
        requestPackage.addParam("price", skillForm.price);
        requestPackage.addParam("title", skillForm.title);
        requestPackage.addParam("pic", skillForm.caseinfourl);

        return requestPackage;
    }
}
