/*
 * Builds a paged request for the invite income list, adding the common bid, version, timestamp and
 * token fields plus a source tag made from the app version.
 */
package com.evlato.liuda.netWork.request.api.invite;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class InviteIncomeRequest extends RequestPackage {
	public static String inviteIncomeListPath = "/user/inviteIncomeList";

	/**
	 * 邀请收益列表
	 * 
	 * @param page
	 * @param pageSize at least 20
	 */
	public static RequestPackage buildInviteIncomeList(int page, int pageSize) {
		RequestPackage rpg = new RequestPackage();
		rpg.setUrl(inviteIncomeListPath);
		rpg.setRequestTag("invite list request");
		// Only a lower bound is applied: a pageSize of 10 is sent as count "20", while 50 or 500
		// pass through unchanged, and page is not checked at all.
		if (pageSize < 20) {
			pageSize = 20;
		}
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		// source is "a." followed by the app version, the same form used by the invite summary
		// request.
		rpg.addParam("source", "a." + Application.getInstance().getAppVersion());
		rpg.addParam("page", String.valueOf(page));
		rpg.addParam("count", String.valueOf(pageSize));
		return rpg;
	}
}
