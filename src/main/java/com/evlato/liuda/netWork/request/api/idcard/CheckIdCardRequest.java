/*
 * Builds the request that submits one ID card number for checking, stamped with the shared bid,
 * version, current compact timestamp and the logged-in user's token.
 */
package com.evlato.liuda.netWork.request.api.idcard;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CheckIdCardRequest extends RequestPackage {
	public static String checkIdCardPath = "/user/checkIdcard";

	public static RequestPackage buildCheckIdCard(String idCard) {
		RequestPackage rp = new CheckIdCardRequest();
		rp.setUrl(checkIdCardPath);
		rp.setRequestTag("check id card req");
		rp.addParam("bid", "1106");
		rp.addParam("version", "v1.0.0");
		rp.addParam("timestamp", TimeTools.getCompactTimestamp());
		rp.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		// logintype is passed as the int 9, not as a string, and the same value is used by the
		// set-ID-card request.
		rp.addParam("logintype", 9);
		rp.addParam("idcard", idCard);
		return rp;
	}
}
