/*
 * Singleton that fetches one order's detail, copies the "data" fields of a successful JSON reply
 * into a shared HigoOrderDetailData, and notifies StringListeners through an ObserverHub. It
 * registers for a single request name. onResponse does not check requestType and treats every
 * reply it receives as an order detail. Readers call getDetail after being notified; clearDetail
 * resets that same object.
 */
package com.evlato.liuda.control.app1.higo;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.HigoOrderDetailData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.mediashop.OrderDetailRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HigoOrderDetailManager implements ResponseListener {
	private static HigoOrderDetailManager instance;
	private ListenerDispatcher manager;
	/**
	 * Only name registered in the constructor, so onResponse acts on it without switching.
	 */
	private static final String[] requestNames = { "higo order detail req" };

	public static HigoOrderDetailManager getInstance() {
		if (instance == null)
			synchronized (HigoOrderDetailManager.class) {
				if (instance == null)
					instance = new HigoOrderDetailManager();
			}

		return instance;
	}

	private HigoOrderDetailManager() {
		manager = new ObserverHub();


		HttpManager.getInstance().addListeners(requestNames, this);
	}

	public void addListener(StringListener listener) {
		manager.addListener(listener);
	}

	public void removeListener(StringListener listener) {
		manager.removeListener(listener);
	}

	public void reload(String... params) {
		for (String p : params) {
			Log.d("HiGoOrderDetailManager", p);
		}
		manager.armDispatch();
		manager.dispatch(params);
	}

	/**
	 * The id passed in goes straight to OrderDetailRequest.create. The result arrives later
	 * through onResponse.
	 */
	public void sendDetailRequest(String goodID) {
		RequestPackage pack = OrderDetailRequest.create(goodID);
		HttpManager.getInstance().addRequest(pack);
	}
	/**
	 * Shared by every reply and overwritten field by field, so getDetail always returns the same
	 * object.
	 */
	private HigoOrderDetailData detail = new HigoOrderDetailData();
	@Override
	public void onResponse(final String requestType, String response) {
		// Replies that RespErrorManager reports as errors end here, and listeners are not
		// notified.
		if (RespErrorManager.handleError(response))
			return;

		try {
			JSONObject obj = new JSONObject(response);

			String status = obj.getString("status");

			if (status.equals("success")) {
				JSONObject data = JsonUtils.getJsonObject(obj, "data");

				detail.idstr = JsonUtils.getString(data, "idstr");
				detail.nick = JsonUtils.getString(data, "nick");
				// Both times are read as long values, unlike the string fields around them.
				detail.createtime = JsonUtils.getLong(data, "createtime");
				detail.starttime = JsonUtils.getLong(data, "starttime");
				detail.status_name = JsonUtils.getString(data, "status_name");
				detail.status = JsonUtils.getString(data, "status");
				detail.price = JsonUtils.getString(data, "price");
				detail.goods_price = JsonUtils.getString(data, "goods_price");
				detail.goods_name = JsonUtils.getString(data, "goods_name");

				detail.url = JsonUtils.getString(data, "url");
				detail.content = JsonUtils.getString(data, "content");
				JSONArray array = JsonUtils.getJsonArray(data, "pic");
				// Null when "pic" is missing or empty (see parseImages).
				detail.pic = parseImages(array);

				// Listeners receive one parameter, the tag "HiGoOrderDetailManager". A non-success
				// status skips this, so listeners hear nothing.
				reload("HiGoOrderDetailManager");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Maps each URL string to an ImageData with that URL in all three sizes. Returns null for a
	 * null or empty array, and a non-string element throws ClassCastException.
	 */
	public List<ImageData> parseImages(JSONArray jsonObject)
			throws JSONException {
		List<ImageData> imgs = null;

		if (jsonObject == null)
			return imgs;
		int len = jsonObject.length();

		imgs = new ArrayList<ImageData>();
		for (int i = 0; i < len; i++) {
			String url = (String) jsonObject.get(i);
			ImageData img = new ImageData();
			img.thumbnail = url;
			img.bmiddle = url;
			img.square = url;
			imgs.add(img);
		}

		if (imgs.size() <= 0)
			imgs = null;

		return imgs;
	}

	public HigoOrderDetailData getDetail() {
		return detail;
	}

	public void clearDetail() {
		detail.clear();
	}
}
