/*
 * Builds the details request for one media entry with plattype "4", on the same mediainfo path as
 * GzhInfoRequest.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PyqInfoRequest extends RequestPackage {
	/**
	 * Holds the same path string as GzhInfoRequest.mediaInfoPath; the two are separate fields, so
	 * changing one does not change the other.
	 */
	public static String mediaInfoPyqPath = "/media/mediainfo";

	/**
	 * 朋友圈详细信息
	 */
	public static RequestPackage buildPyqInfo(String mediaId) {
		RequestPackage rpg = new PyqInfoRequest();
		rpg.setUrl(mediaInfoPyqPath);
		rpg.setRequestTag("get peng you quan info request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("plattype", "4");
		rpg.addParam("mediaid", mediaId);
		return rpg;
	}
}
