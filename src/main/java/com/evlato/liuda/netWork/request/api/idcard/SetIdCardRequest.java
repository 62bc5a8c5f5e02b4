/*
 * Builds the request that sends a real name together with an ID card number, carrying the same
 * bid, version, timestamp, token and logintype fields as the check request.
 */
package com.evlato.liuda.netWork.request.api.idcard;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SetIdCardRequest extends RequestPackage {
	public static String setIdCardPath = "/user/idcard";

	public static RequestPackage buildSetIdCard(String trueName, String idCard) {
		RequestPackage rp = new SetIdCardRequest();
		rp.setUrl(setIdCardPath);
		rp.setRequestTag("set id card req");
		rp.addParam("bid", "1106");
		rp.addParam("version", "v1.0.0");
		rp.addParam("timestamp", TimeTools.getCompactTimestamp());
		rp.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rp.addParam("logintype", 9);
		// The trueName argument is sent under the key realname.
		rp.addParam("realname", trueName);
		rp.addParam("idcard", idCard);
		return rp;
	}
}
