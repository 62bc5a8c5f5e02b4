/*
 * Builds a request to the cpcm user-extend endpoint that carries a single uid on top of the common
 * bid, version, timestamp and token fields.
 */
package com.evlato.liuda.netWork.request.gzh;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SetCpcmRequest extends RequestPackage {
	public static String cpcmUserExtendPath = "/media/cpcmuserextend";

	/**
	 * 设置cpcm
	 * 
	 * @param uid
	 */
	public static RequestPackage buildSetCpcm(String uid) {
		RequestPackage rpg = new SetCpcmRequest();
		rpg.setUrl(cpcmUserExtendPath);
		rpg.setRequestTag("set cpcm request");
		rpg.addParam("bid", "1106");
		rpg.addParam("version", "v1.0.0");
		// The timestamp is read when the package is built, so a package kept and sent later
		// carries its build time.
		rpg.addParam("timestamp", TimeTools.getCompactTimestamp());
		rpg.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
		rpg.addParam("uid", uid);
		return rpg;
	}
}
