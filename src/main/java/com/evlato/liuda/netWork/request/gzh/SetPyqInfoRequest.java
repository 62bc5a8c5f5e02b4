/*
 * Builds the edit request for a media entry's profile with act fixed at "2", sending every
 * argument unconditionally: platform id, follower count, fans picture, post price, QR code, real
 * name, company, position, region and media class.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SetPyqInfoRequest extends RequestPackage {
	public static String setPyqInfoPath = "/media/setpyqInfo";

	/**
	 * 编辑朋友圈
	 */
	public static RequestPackage buildSetPyqInfo(String mediaid, long followers_count, String fanspic, long postprice,
			String qrcode, String realname, String company, String position, String platid, String region,
			String mediaclass) {
		RequestPackage rpg = new SetPyqInfoRequest();
		rpg.setUrl(setPyqInfoPath);
		rpg.setRequestTag("set pyq info request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("act", "2");
		rpg.addParam("platid", platid);
		rpg.addParam("followers_count", String.valueOf(followers_count));
		rpg.addParam("fanspic", fanspic);
		// followers_count and postprice are longs sent as decimal text, so a postprice of 300 is
		// sent as "300".
		rpg.addParam("postprice", String.valueOf(postprice));
		rpg.addParam("mediaid", mediaid);
		rpg.addParam("qrcode", qrcode);
		rpg.addParam("realname", realname);
		rpg.addParam("company", company);
		rpg.addParam("position", position);
		rpg.addParam("region", region);
		// mediaclass is already a String, so String.valueOf only changes a null into the text
		// "null".
		rpg.addParam("mediaclass", String.valueOf(mediaclass));
		return rpg;
	}
}
