/*
 * Builds the request for one media entry's details, sending the media id with plattype fixed at
 * "2" alongside the common fields.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GzhInfoRequest extends RequestPackage {
	public static String mediaInfoPath = "/media/mediainfo";

	/**
	 * 公众号详细信息
	 */
	public static RequestPackage buildGzhInfo(String mediaId) {
		RequestPackage rpg = new GzhInfoRequest();
		rpg.setUrl(mediaInfoPath);
		rpg.setRequestTag("get gongzhonghao info request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		// PyqInfoRequest uses the same path with plattype "4", so this value and the tag are the
		// only differences between the two requests.
		rpg.addParam("plattype", "2");
		rpg.addParam("mediaid", mediaId);
		return rpg;
	}
}
