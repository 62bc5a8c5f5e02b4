/*
 * Keeps paged lists of read orders, one per request type, filled from the HTTP layer and published
 * to StringListener observers. refresh and loadMore send a list request for the current
 * requestType through HttpManager. The reply comes back through onResponse, where it is parsed and
 * deduplicated into the matching request list, copied into the matching display list, and then
 * every listener hears "list change". A separate switch reply sets showStatus and sends "show
 * change". The single instance also watches UserInfoManager, and a logout wipes every list along
 * with every registered listener.
 */
package com.evlato.liuda.control.app1.readmanager;

import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.ReadOrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.cpcm.CpcmList;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadOrderManager implements LifecycleListener, ResponseListener {

	private int requestType = 0; // 0  等于1

	/**
	 * Serves both as the minimum refresh size and as the divisor that turns the loaded row count
	 * into the next page number.
	 */
	private int pageSize = 20;
	/**
	 * Starts at 0 and moves to 1 only when a switch reply reports success, or when setShowStatus
	 * is called.
	 */
	private int showStatus = 0;

	/**
	 * Holds the raw rows received for types 0 and 1, which share this list; requestList2 to
	 * requestList4 serve types 2 to 4.
	 */
	private List<ReadOrderData> requestList1;
	private List<ReadOrderData> cachedList;
	private List<ReadOrderData> requestList2, requestList3, requestList4;

	/**
	 * Rebuilt as copies of the request lists after each reply and handed out by reference through
	 * the getters.
	 */
	private List<ReadOrderData> displayList1;
	private List<ReadOrderData> pendingDisplayList; // 暂时为空 不用
	private List<ReadOrderData> displayList2, displayList3, displayList4;

	private List<StringListener> listeners;

	/**
	 * Response keys this manager registers with HttpManager; onResponse switches on these same
	 * strings, so the two must stay in step.
	 */
	private static final String[] requestKeys = { "cpm list switch req",
			"cpm list req" };

	/**
	 * Built when the class loads, so getInstance normally returns this object without entering the
	 * lock.
	 */
	private static ReadOrderManager instance = new ReadOrderManager();

	private ReadOrderManager() {
		HttpManager.getInstance().addListeners(requestKeys, this);

		requestList1 = new ArrayList<>();
		cachedList = new ArrayList<>();
		requestList2 = new ArrayList<>();
		requestList3 = new ArrayList<>();
		requestList4 = new ArrayList<>();

		displayList1 = new ArrayList<>();
		pendingDisplayList = new ArrayList<>();
		displayList2 = new ArrayList<>();
		displayList3 = new ArrayList<>();
		displayList4 = new ArrayList<>();

		listeners = new ArrayList<>();
		// Registers for login and logout events; onLogout clears everything below.
		UserInfoManager.getInstance().addListener(this);
	}

	/**
	 * A listener that is already registered is ignored, so it is called once per notification.
	 */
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

	public void notifyListChanged() {
		for (StringListener listener : listeners) {
			if (listener != null) {
				listener.onStrings("ReadOrderManager", "list change");
			}
		}
	}

	public static ReadOrderManager getInstance() {
		if (instance == null) {
			synchronized (ReadOrderManager.class) {
				if (instance == null) {
					instance = new ReadOrderManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Picks the request list for the current requestType; 0, 1 and any unknown type all count
	 * requestList1.
	 */
	public int getItemCount() {
		int count = 0;
		switch (requestType) {
			case 0:
				count = requestList1.size();
				break;
			case 1:
				count = requestList1.size();
				break;
			case 2:
				count = requestList2.size();
				break;
			case 3:
				count = requestList3.size();
				break;
			case 4:
				count = requestList4.size();
				break;
			default:
				count = requestList1.size();
				break;
		}
		return count;
	}

	public void clearAllData() {
		Log.d("ReadOrderManager", "clear read order manager all data!!!!");

		requestList1.clear();
		cachedList.clear();
		requestList2.clear();
		requestList3.clear();
		requestList4.clear();

		displayList1.clear();
		pendingDisplayList.clear();
		displayList2.clear();
		displayList3.clear();
		displayList4.clear();

		// Listeners are dropped too, so observers must call addListener again after a logout.
		listeners.clear();
	}

	/**
	 * Clears only the request lists; the display lists keep their rows until the next reply
	 * rebuilds them, so the screen is not emptied while a refresh is pending.
	 */
	private void clearRequestLists() {
		requestList1.clear();
		cachedList.clear();
		requestList2.clear();
		requestList3.clear();
		requestList4.clear();
	}

	public void requestPage(int page, int count) {
		RequestPackage request = CpcmList.create(requestType, page, count);
		HttpManager.getInstance().addRequest(request);
	}

	/**
	 * Reloads everything already shown, in one request from page 1 and never smaller than one
	 * page: with 35 rows loaded it asks for page 1 of size 35, and with 5 rows it asks for page 1
	 * of size 20.
	 */
	public void refresh() {
		int count = getItemCount();
		requestPage(1, count < pageSize ? pageSize:count);
		// The lists are emptied right after the request is queued, so the reply's rows are
		// appended to empty lists rather than to the old ones.
		clearRequestLists();
	}

	public void loadMore() {
		int count = getItemCount();
		// With 45 rows loaded, 45 / 20 = 2, so page 3 is requested; a full 40 rows also gives page
		// 3. A short last page yields the same page number again, and parseItems drops the
		// repeated rows.
		int nextPage = count / pageSize + 1; // 整除 pageSize
		requestPage(nextPage, pageSize);
	}

	@Override
	public void onResponse(String key, String result) { // 接受来自网络的回复
		switch (key) {
			case "cpm list switch req":
				handleShowSwitch(result); // 显示状态切换
				break;
			case "cpm list req":
				handleListResponse(result);// 必读网络请求结果处理
				break;
		}
	}
	/**
	 * Unlike the list reply, this one is not passed through RespErrorManager; a parse failure is
	 * only printed.
	 */
	private void handleShowSwitch(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String status = obj.getString("status");
			// Any other status is ignored and showStatus keeps its value.
			if (status.equals("success")) {
				setShowStatus(1);
				for (StringListener listener : listeners) {
					if (listener != null) {
						listener.onStrings("ReadOrderManager", "show change");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void handleListResponse(String result) { // 网络请求结果 必读

		// When RespErrorManager reports an error, the reply is dropped without touching the lists
		// or notifying anyone.
		if (RespErrorManager.handleError(result)) { // 首先请求是否出错
			return;
		}
		try {
			JSONObject obj = new JSONObject(result);
			String status = obj.getString("status");
			if (status.equals("success")) {
				int requestStatus = obj.getInt("requestStatus");
				// Drops replies for a type the user has since switched away from, so a late answer
				// cannot land in the wrong list.
				if (requestStatus != getRequestType()) { // 与当前请求类型不符的回复忽略
					return;
				}
				JSONObject object = obj.getJSONObject("data");
				JSONArray array = object.getJSONArray("list");
				// New rows are appended to the request list, then the display list is rebuilt as a
				// full copy of it. Callers holding a display list see it change in place. Type 0
				// is handled the same as type 1.
				switch (requestStatus) {
					case 0:
					case 1:
						parseItems(array, requestList1); // 这里从请求结果中解析数据
						displayList1.clear();
						displayList1.addAll(requestList1);
						break;
					case 2:
						parseItems(array, requestList2);
						displayList2.clear();
						displayList2.addAll(requestList2);
						break;
					case 3:
						parseItems(array, requestList3);
						displayList3.clear();
						displayList3.addAll(requestList3);
						break;
					case 4:
						parseItems(array, requestList4);
						displayList4.clear();
						displayList4.addAll(requestList4);
						break;
					default:
						break;
				}
				// Fires even when the array was empty or requestStatus matched no case.
				notifyListChanged(); // 进一步通知观察者数据改变 更新UI

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends each parsed row to the given list unless a row with the same id_type is already
	 * there; a JSONException stops the loop but keeps the rows added before it.
	 */
	private void parseItems(JSONArray arr, List<ReadOrderData> list) {
		try {
			for (int i = 0, count = arr.length(); i < count; i++) {
				JSONObject obj = arr.getJSONObject(i);
				ReadOrderData a = new ReadOrderData();
				a.id = JsonUtils.getString(obj, "id");
				a.taskname = JsonUtils.getString(obj, "taskname");
				a.nick = JsonUtils.getString(obj, "nick");
				a.price = JsonUtils.getString(obj, "price");
				a.date = JsonUtils.getString(obj, "date");
				a.statusname = JsonUtils.getString(obj, "statusname");
				a.plattype = JsonUtils.getInt(obj, "plattype");
				a.mediaid = JsonUtils.getString(obj, "mediaid");
				a.taskid = JsonUtils.getString(obj, "taskid");
				a.type_name = JsonUtils.getString(obj, "type_name");
				a.id_type = JsonUtils.getString(obj, "id-type");
				a.ordertype = JsonUtils.getString(obj, "ordertype");
				a.type = JsonUtils.getString(obj, "type");
				if (!containsItem(a, list)) {
					list.add(a);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A linear scan, so each page costs rows times list size comparisons; the first row seen with
	 * a given id_type is the one that stays.
	 */
	private boolean containsItem(ReadOrderData item, List<ReadOrderData> list) {
		boolean b = false;
		for (ReadOrderData a : list) {
			if (a.id_type.equals(item.id_type)) {
				b = true;
				break;
			}
		}
		return b;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	@Override
	public void onLogin() {
		onPause();
	}

	public void onPause() {
	}

	@Override
	public void onLogout() {
		clearAllData();
	}

	public int getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}

	public List<ReadOrderData> getDisplayList1() {
		return displayList1;
	}

	public List<ReadOrderData> getPendingDisplayList() {
		return pendingDisplayList;
	}

	public List<ReadOrderData> getDisplayList2() {
		return displayList2;
	}

	public List<ReadOrderData> getDisplayList3() {
		return displayList3;
	}

	public List<ReadOrderData> getDisplayList4() {
		return displayList4;
	}

}
