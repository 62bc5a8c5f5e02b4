/*
 * Builds the read request for one weibo entry's option data, identified by uid, with plattype
 * fixed at "0" as in SetWeiboRequest.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WeiboInfoRequest extends RequestPackage {
	/**
	 * Reads from getcptopt, while SetWeiboRequest writes to setcptopt with the same uid and
	 * plattype.
	 */
	public static String cptoptPath = "/media/getcptopt";

	/**
	 * 微博详情
	 * 
	 * @param uid
	 */
	public static RequestPackage buildWeiboInfo(String uid) {
		RequestPackage rpg = new WeiboInfoRequest();
		rpg.setUrl(cptoptPath);
		rpg.setRequestTag("get weibo request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("plattype", "0");
		rpg.addParam("uid", uid);
		return rpg;
	}
}
