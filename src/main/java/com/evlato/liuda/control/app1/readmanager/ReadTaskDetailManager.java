/*
 * Fetches and holds the detail of one read task, chosen by currentId, for screens that observe it
 * through StringListener. Callers set currentId and then call requestDetail, which queues an
 * OrderInfo request via HttpManager. The reply arrives in onResponse and is checked against
 * currentId. Its fields are then written into the single detailData and docContent objects that
 * the getters return. Listeners are notified with no strings once parsing finishes, and clearData
 * resets both objects in place.
 */
package com.evlato.liuda.control.app1.readmanager;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.task.readTask.ReadTaskDetailData;
import com.evlato.liuda.model.task.readTask.ReadTaskDocContData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.cpcm.OrderInfo;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTaskDetailManager implements ResponseListener {
	/**
	 * Created lazily on the first getInstance call, under the class lock.
	 */
	private static ReadTaskDetailManager instance;

	private static final String[] requestKeys = { "read task detail req" };
	/**
	 * Reused for every task: replies overwrite the fields of these two objects in place rather
	 * than replacing the objects.
	 */
	private ReadTaskDetailData detailData;
	private ReadTaskDocContData docContent;

	/**
	 * Stays empty until setCurrentId is called; requestDetail sends whatever value it holds, and a
	 * reply is accepted only when its orderid equals it.
	 */
	private String currentId = "";

	private List<StringListener> listeners;

	private ReadTaskDetailManager() {
		HttpManager.getInstance().addListeners(requestKeys, this);

		listeners = new ArrayList<>();

		detailData = new ReadTaskDetailData();
		docContent = new ReadTaskDocContData();
	}

	public String getCurrentId() {
		return currentId;
	}

	// 这个方法要在过程中设置这个id 否则不知道需要哪个id的任务信息
	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public ReadTaskDetailData getDetailData() {
		return detailData;
	}

	public ReadTaskDocContData getDocContent() {
		return docContent;
	}

	public void addListener(StringListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(StringListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}

	}

	/**
	 * Logs each string and forwards the same array to every listener; the no-argument call from
	 * handleDetailResponse passes an empty array, so nothing is logged.
	 */
	public void notifyListeners(String... extra) {

		for (String str : extra) {
			Log.d("ReadTaskDetailManager", str);
		}

		for (StringListener listener : listeners) {
			if (listener != null) {
				listener.onStrings(extra);
			}
		}
	}

	public static ReadTaskDetailManager getInstance() {
		if (instance == null) {
			synchronized (ReadTaskDetailManager.class) {
				if (instance == null) {
					instance = new ReadTaskDetailManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Sends the id held at call time; if currentId changes before the reply arrives, that reply is
	 * discarded.
	 */
	public void requestDetail() {
		RequestPackage request = OrderInfo.create(currentId);
		HttpManager.getInstance().addRequest(request);
	}

	@Override
	public void onResponse(String key, String result) { // 接受来自网络的回复

		switch (key) {
		case "read task detail req":
			handleDetailResponse(result);// 必读网络请求结果处理
			break;
		}
	}

	/**
	 * A missing or unreadable "status", "data" or "orderid" throws into the outer catch, so
	 * nothing is updated and no listener is told.
	 */
	private void handleDetailResponse(String result) {

		if (RespErrorManager.handleError(result)) { // 首先请求是否出错
			return;
		}

		try {
			JSONObject obj = new JSONObject(result);

			String status = obj.getString("status");
			if (status.equals("success")) {
				JSONObject objData = obj.getJSONObject("data");
				// 先判断ID
				String orderid = objData.getString("orderid");
				Log.d("ReadTaskDetailManager", "success id:" + orderid + "    getId :" + getCurrentId());
				// Drops replies for a task other than the one now selected, for example an older
				// request that answers after the user has opened another task.
				if (orderid.equals(getCurrentId()) == false) {
					// 返回的id与自己当前的id不同
					return;
				}

				// Each field is read in its own try block, so a missing or mistyped key leaves
				// that field at its previous value while the rest are still filled.
				try {

					detailData.idstr = obj.getJSONObject("data")
							.getString("idstr");

				} catch (Exception ex) {

				}
				try {

					detailData.avatar = obj.getJSONObject("data")
							.getString("avatar");

				} catch (Exception ex) {

				}
				try {

					detailData.nick = obj.getJSONObject("data").getString(
							"nick");

				} catch (Exception ex) {

				}

				try {

					detailData.createtime = obj.getJSONObject("data").getLong(
							"createtime");

				} catch (Exception ex) {

				}

				try {

					detailData.longtitle = obj.getJSONObject("data").getString(
							"longtitle");

				} catch (Exception ex) {

				}

				try {

					detailData.longguide = obj.getJSONObject("data").getString(
							"longguide");

				} catch (Exception ex) {

				}

				try {

					detailData.longcontent = obj.getJSONObject("data")
							.getString("longcontent");

				} catch (Exception ex) {

				}
				try {

					detailData.content = obj.getJSONObject("data").getString(
							"content");

				} catch (Exception ex) {

				}

				try {

					detailData.forwardurl = obj.getJSONObject("data")
							.getString("forwardurl");

				} catch (Exception ex) {

				}
				try {

					detailData.forward_url = obj.getJSONObject("data")
							.getString("forward_url");

				} catch (Exception ex) {

				}
				try {

					detailData.orderid = obj.getJSONObject("data").getString(
							"orderid");

				} catch (Exception ex) {

				}

				try {

					detailData.taskname = obj.getJSONObject("data").getString(
							"taskname");

				} catch (Exception ex) {

				}

				try {

					detailData.change_date = obj.getJSONObject("data")
							.getString("change_date");

				} catch (Exception ex) {

				}
				try {

					detailData.paytype = obj.getJSONObject("data").getString(
							"paytype");

				} catch (Exception ex) {

				}
				try {

					detailData.paytype_name = obj.getJSONObject("data")
							.getString("paytype_name");

				} catch (Exception ex) {

				}

				try {

					detailData.plattype = obj.getJSONObject("data").getInt(
							"plattype");

				} catch (Exception ex) {
 
				}
				try {

					detailData.type = obj.getJSONObject("data").getInt("type");

				} catch (Exception ex) {

				}
				try {

					detailData.price = obj.getJSONObject("data").getString(
							"price");

				} catch (Exception ex) {

				}
				try {

					detailData.pay_price = obj.getJSONObject("data").getString(
							"pay_price");

				} catch (Exception ex) {

				}
				try {

					detailData.status_name = obj.getJSONObject("data")
							.getString("status_name");

				} catch (Exception ex) {

				}
				try {

					detailData.weibo_url = obj.getJSONObject("data").getString(
							"weibo_url");

				} catch (Exception ex) {

				}
				try {

					detailData.detail_url = obj.getJSONObject("data")
							.getString("detail_url");

				} catch (Exception ex) {

				}
				try {

					detailData.payeeid = obj.getJSONObject("data").getString(
							"payeeid");

				} catch (Exception ex) {

				}

				try {

					// The expiry sits three levels down, under data.accesstoken.client.expire.
					detailData.expire = obj.getJSONObject("data")
							.getJSONObject("accesstoken").getJSONObject("client")
							.getLong("expire");

				} catch (Exception ex) {

				}

				try {
					// The list is replaced before reading, so a reply without "pic" leaves an
					// empty list instead of the previous task's images.
					detailData.pic = new ArrayList<>();
					JSONArray arrPic = obj.getJSONObject("data").getJSONArray(
							"pic");
					for (int i = 0, count = arrPic.length(); i < count; i++) {
						ImageData data = new ImageData();
						// Each entry's string form is used for all three image sizes.
						data.thumbnail = arrPic.get(i).toString();
						data.bmiddle = arrPic.get(i).toString();
						data.square = arrPic.get(i).toString();
						detailData.pic.add(data);
					}

				} catch (Exception e) {

				}

				// An empty "task_content" array leaves docContent as it was.
				parseDocContent(obj);

				// Skipped if parseDocContent throws, because the exception jumps to the outer
				// catch.
				notifyListeners(); // 进一步通知观察者数据改变

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads only the first element of "task_content". Its "pic" value is split on commas, so
	 * "a.jpg,b.jpg" gives two ImageData entries, each using the same string for all three sizes.
	 * When StringTools.isBlank reports pic as blank, docContent.pic is left unchanged.
	 */
	private void parseDocContent(JSONObject obj) throws JSONException {
		JSONObject objData = obj.getJSONObject("data");

		JSONArray docArr = JsonUtils.getJsonArray(objData, "task_content");

		if (docArr != null && docArr.length() > 0) {
			// 如果不为null则表示有文档内容
			JSONObject docObj = docArr.getJSONObject(0);
			docContent.id = JsonUtils.getString(docObj, "id");
			docContent.taskid = JsonUtils.getString(docObj, "taskid");
			docContent.text = JsonUtils.getString(docObj, "text");
			docContent.type = JsonUtils.getInt(docObj, "type");
			docContent.forwardurl = JsonUtils.getString(docObj, "forwardurl");
			String pic = JsonUtils.getString(docObj, "pic");
			if (!(StringTools.isBlank(pic)) && pic != null) {
				docContent.pic = new ArrayList<>();
				String[] arrpic = pic.split(",");
				for (String picstr : arrpic) {
					ImageData data = new ImageData();
					data.thumbnail = picstr;
					data.bmiddle = picstr;
					data.square = picstr;
					docContent.pic.add(data);
				}
			}
		}

	}

	/**
	 * Acts on the same instances that getDetailData and getDocContent return, so anyone holding
	 * those references sees the reset.
	 */
	public void clearData() {
		detailData.clear();
		docContent.clear();
	}

}
