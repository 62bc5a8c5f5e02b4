/*
 * Builds the request for the current user's invite summary; the builder takes no arguments, so it
 * carries only the common bid, version, timestamp and token fields and a source tag.
 */
package com.evlato.liuda.netWork.request.api.invite;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MyInviteRequest extends RequestPackage {
	public static String myInvitePath = "/user/myinvite";

	/**
	 * 我的邀请
	 */
	public static RequestPackage buildMyInvite() {
		RequestPackage rpg = new RequestPackage();
		rpg.setUrl(myInvitePath);
		rpg.setRequestTag("invite info req");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		// The source value prefixes the app version with "a.", matching the invite income list
		// request.
		rpg.addParam("source", "a." + Application.getInstance().getAppVersion());
		return rpg;
	}
}
