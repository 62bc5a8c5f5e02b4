/*
 * Builds the request that sets the price for one media entry on the setfanstop path, sending the
 * media id and an int price with the common fields.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SetToutiaoRequest extends RequestPackage {
	public static String setFanstopPath = "/media/setfanstop";

	/**
	 * 设置头条价格
	 */
	public static RequestPackage buildSetToutiao(String mediaId, int price) {
		RequestPackage rpg = new ToutiaoRequest();
		rpg.setUrl(setFanstopPath);
		rpg.setRequestTag("set toutiao request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("mediaid", mediaId);
		// price is passed as an int, unlike the string-converted prices of the other media
		// requests.
		rpg.addParam("price", price);
		return rpg;
	}
}
