/*
 * Builds the request that edits a media entry from a GzhInfoData object, copying its name,
 * follower data, image URLs, time window, description and four price fields into request
 * parameters along with the change type.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class EditGzhMediaRequest extends RequestPackage {
	public static String editGzhMediaPath = "/media/editgzhmedia";

	/**
	 * 修改公众号信息
	 */
	public static RequestPackage buildEditGzhMedia(String mediaId, int type, GzhInfoData g) {
		RequestPackage rpg = new SetGzhRequest();
		rpg.setUrl(editGzhMediaPath);
		rpg.setRequestTag("modify gzh info request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("mediaid", mediaId);
		// g and its avatar, qrcode and follower_img objects are dereferenced directly, so any of
		// them being null throws a NullPointerException before the package is returned.
		rpg.addParam("name", g.nick);
		rpg.addParam("follower", g.follower);
		rpg.addParam("gender_dis", g.gender_dis);
		// Only the bmiddle variant of each image object is sent.
		rpg.addParam("avatar", g.avatar.bmiddle);
		rpg.addParam("qrcode", g.qrcode.bmiddle);
		rpg.addParam("follower_img", g.follower_img.bmiddle);
		rpg.addParam("starttime", g.starttime);
		rpg.addParam("endtime", g.endtime);
		// The friend_des field is sent under the key comment.
		rpg.addParam("comment", g.friend_des);
		rpg.addParam("single_price", g.media_single_price);
		rpg.addParam("multi_first_price", g.media_multi_first_price);
		rpg.addParam("multi_two_price", g.media_multi_two_price);
		rpg.addParam("multi_notfirst_price", g.media_multi_notfirst_price);
		rpg.addParam("change_type", type);
		rpg.addParam("source", "a." + Application.getInstance().getAppVersion());
		return rpg;
	}
}
