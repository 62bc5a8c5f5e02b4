/*
 * Builds the request that sets a media entry's details with act fixed at "2": follower image,
 * follower count, four price fields and the time window are always sent, while avatar and gender
 * distribution are added only when not blank.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class SetGzhRequest extends RequestPackage {
	public static String setGzhPath = "/media/setgzh";

	/**
	 * 设置公众号信息
	 */
	public static RequestPackage buildSetGzh(String mediaid, String avatar, String follower_img, long followers_count,
			String media_single_price, String media_multi_first_price, String media_multi_two_price,
			String media_multi_notfirst_price, String gender_dis, String starttime, String endtime) {
		RequestPackage rpg = new SetGzhRequest();
		rpg.setUrl(setGzhPath);
		rpg.setRequestTag("set gzh info request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("act", "2");
		rpg.addParam("mediaid", mediaid);

		rpg.addParam("follower_img", follower_img);
		// followers_count is a long turned into decimal text, so 1200 becomes "1200".
		rpg.addParam("followers_count", String.valueOf(followers_count));
		// The prices are already strings, so String.valueOf resolves to its Object overload and
		// turns a null price into the text "null" rather than dropping it; the same holds for
		// starttime and endtime below.
		rpg.addParam("media_single_price", String.valueOf(media_single_price));
		rpg.addParam("media_multi_first_price", String.valueOf(media_multi_first_price));
		rpg.addParam("media_multi_two_price", String.valueOf(media_multi_two_price));
		rpg.addParam("media_multi_notfirst_price", String.valueOf(media_multi_notfirst_price));

		if (!StringTools.isBlank(avatar)) {
			rpg.addParam("avatar", avatar);
		}
		if (!StringTools.isBlank(gender_dis)) {
			rpg.addParam("gender_dis", gender_dis);
		}

		rpg.addParam("starttime", String.valueOf(starttime));
		rpg.addParam("endtime", String.valueOf(endtime));
		return rpg;
	}
}
