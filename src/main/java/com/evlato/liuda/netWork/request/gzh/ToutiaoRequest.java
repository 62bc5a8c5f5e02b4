/*
 * Builds the read request for one media entry's fanstop data, carrying the media id with the
 * common bid, version, timestamp and token fields.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class ToutiaoRequest extends RequestPackage {
	/**
	 * The matching write goes to /media/setfanstop through SetToutiaoRequest.
	 */
	public static String fanstopPath = "/media/fanstop";

	/**
	 * 头条
	 */
	public static RequestPackage buildToutiao(String mediaId) {
		RequestPackage rpg = new ToutiaoRequest();
		rpg.setUrl(fanstopPath);
		rpg.setRequestTag("get toutiao request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("mediaid", mediaId);
		return rpg;
	}
}
