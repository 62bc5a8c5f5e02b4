/*
 * Builds the request that updates the stored user's profile through the user edituserinfo
 * endpoint. It sends the common fields followed by five profile values from the caller and returns
 * the package unsent.
 */
package com.evlato.liuda.netWork.user2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class EditUserInfoRequest extends RequestPackage {


    /**
     * Computed once from HttpManager.ownerUrl when the class is initialized.
     */
    public static String url = HttpManager.ownerUrl + "/user/edituserinfo";

    public static RequestPackage create(String contact, String email, String qq, String goodstype, String company) {

        // Unlike the task factories, this one creates an instance of this subclass itself, which
        // is returned through the RequestPackage return type.
        EditUserInfoRequest req = new EditUserInfoRequest();

        req.setUrl(url);
        req.setRequestTag("app2 edit user info req");
        req.addParam("bid", "1106");

        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("system", "android");
        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        // The five profile values are forwarded exactly as passed, with no check for null or empty
        // strings.
        req.addParam("contact", contact);
        req.addParam("email", email);
        req.addParam("qq", qq);
        req.addParam("goodstype", goodstype);
        req.addParam("company", company);

        return req;
    }
}
