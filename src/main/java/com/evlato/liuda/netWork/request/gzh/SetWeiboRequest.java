/*
 * Builds the request that edits one entry's option and two prices for plattype "0", sending each
 * price twice, under its own key and under a matching _dis key.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SetWeiboRequest extends RequestPackage {
	public static String setCptoptPath = "/media/setcptopt";

	/**
	 * 编辑单个微博信息；价格为 -1 时不提交该项
	 */
	public static RequestPackage buildSetWeibo(String uid, String opt, double postprice, double repostprice) {
		RequestPackage rpg = new SetWeiboRequest();
		rpg.setUrl(setCptoptPath);
		rpg.setRequestTag("set weibo request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("plattype", "0");
		rpg.addParam("uid", uid);
		rpg.addParam("opt", opt);
		// The -1 check is an exact double comparison; a postprice of 12.5 sends "12.5" under both
		// postprice and postprice_dis, and 12 is sent as "12.0" because String.valueOf formats a
		// double.
		if (postprice != -1) {
			rpg.addParam("postprice", String.valueOf(postprice));
			rpg.addParam("postprice_dis", String.valueOf(postprice));
		}
		if (repostprice != -1) {
			rpg.addParam("repostprice", String.valueOf(repostprice));
			rpg.addParam("repostprice_dis", String.valueOf(repostprice));
		}

		return rpg;
	}
}
