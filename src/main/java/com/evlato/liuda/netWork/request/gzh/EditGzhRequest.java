/*
 * Builds the edit request for a media entry's extra details: the media id and time window are
 * always sent, while the gender distribution and avatar are added only when given.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

public class EditGzhRequest extends RequestPackage {
	public static String editGzhPath = "/media/editgzh";

	/**
	 * 编辑公众号信息
	 */
	public static RequestPackage buildEditGzh(String mediaid, String gender_dis, String starttime, String endtime,
			String avatar) {
		RequestPackage rpg = new SetGzhRequest();
		rpg.setUrl(editGzhPath);
		rpg.setRequestTag("set gzh more info request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("mediaid", mediaid);
		// A blank gender_dis or avatar leaves its key out entirely rather than sending an empty
		// value; starttime and endtime get no such check and are always added.
		if (!StringTools.isBlank(gender_dis)) {
			rpg.addParam("gender_dis", gender_dis);
		}
		rpg.addParam("starttime", starttime);
		rpg.addParam("endtime", endtime);
		if (!StringTools.isBlank(avatar)) {
			rpg.addParam("avatar", avatar);
		}

		return rpg;
	}
}
