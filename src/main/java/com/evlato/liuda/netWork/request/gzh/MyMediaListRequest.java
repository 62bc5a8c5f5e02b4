/*
 * Builds a paged request for the user's own media list, filtered by a numeric platform type that
 * is sent as plattype.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class MyMediaListRequest extends RequestPackage {
	private static String mediaListPath = "/media/list";

	// pageSize is clamped to [20, 100]
	public static RequestPackage buildMyMediaList(int page, int pageSize, int type) {
		RequestPackage rpg = new MyMediaListRequest();
		rpg.setUrl(mediaListPath);
		rpg.setRequestTag("my media list req");
		// For example a pageSize of 500 becomes count "100", 5 becomes "20", and 50 is sent as is;
		// page is passed through unchecked.
		if (pageSize > 100) {
			pageSize = 100;
		}
		if (pageSize < 20) {
			pageSize = 20;
		}
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("plattype", String.valueOf(type));
		rpg.addParam("page", String.valueOf(page));
		rpg.addParam("count", String.valueOf(pageSize));
		return rpg;
	}
}
