/*
 * Keeps a newbie value string both in memory and in LocalShareManager under "LdNewbieV2".
 * checkNewbie reads the saved JSON and calls onNewbieRequired unless the stored value is exactly
 * "1111".
 */
package com.evlato.liuda.control.app1.newbie;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.model.newbies.NewbieData;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class LocalNewbieStore implements NewbieStore {
	/**
	 * Starts as "0000", so a saved object without a "value" key still triggers the callback.
	 */
	private String newbieValue = "0000";
	@Override
	public void checkNewbie(NewbieCallback callback) {
		String URL = LocalShareManager.getInstance().getJson("LdNewbieV2").toString();
		try {
			JSONObject json = new JSONObject(URL);
			if (json.has("value")) {
				newbieValue = JsonUtils.getString(json,"value");
			}
			LogUtils.logWarning("LdNewbieV2","newbie local value: "+newbieValue);

			//判断是否是新手引导过程中
			if(StringTools.isBlank(newbieValue) || !newbieValue.equals("1111")){
				callback.onNewbieRequired();
			}
		} catch (Exception se) {
		}

	}

	@Override
	public String getNewbieValue() {
		return newbieValue;
	}

	@Override
	public void setNewbieValue(String value) {
		newbieValue = value;
		// The in-memory field changes first; the value is then saved together with the current app
		// version.
		LocalShareManager.getInstance().saveObject("LdNewbieV2",new NewbieData(Application.getInstance().getAppVersion(),value));
	}
}
