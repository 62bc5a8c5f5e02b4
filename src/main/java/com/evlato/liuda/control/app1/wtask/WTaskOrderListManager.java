/*
 * Loads and keeps three paged order lists (waiting, accepted and error) for the wtask screens. The
 * caller picks a list with setListType (1, 2 or 3) and may set a keyword, then calls refresh or
 * loadMore, which build a page request for that list and hand it to HttpManager. onResponse parses
 * the reply's data.list into the matching working list, skips ids already held, copies the result
 * into the list the getter returns and notifies every listener.
 */
package com.evlato.liuda.control.app1.wtask;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.wTask.WTaskOrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.AcceptedOrderListRequest;
import com.evlato.liuda.netWork.request.api.wtask.ErrorOrderListRequest;
import com.evlato.liuda.netWork.request.api.wtask.WaitingOrderListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is built, so the constructor registers with HttpManager once and every screen
 * shares the same lists.
 */
public class WTaskOrderListManager implements ResponseListener {
	/**
	 * These names must match the case labels in onResponse exactly.
	 */
	private static final String[] requestNames = new String[] { "wtask waiting order list req",
			"wtask accepted order list req", "wtask error order list req" };

	private static WTaskOrderListManager instance;
	private List<StringListener> listeners;

	/**
	 * The getters always return the same list objects; onResponse replaces their contents rather
	 * than the lists themselves.
	 */
	public List<WTaskOrderData> getWaitingOrders() {
		return waitingOrders;
	}

	public List<WTaskOrderData> getAcceptedOrders() {
		return acceptedOrders;
	}

	public List<WTaskOrderData> getErrorOrders() {
		return errorOrders;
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

	public void notifyListeners() {
		for (StringListener listener : listeners) {
			if (listener != null) {
				listener.onStrings();
			}
		}
	}

	public static WTaskOrderListManager getInstance() {
		if (instance == null) {
			synchronized (WTaskOrderListManager.class) {
				if (instance == null) {
					instance = new WTaskOrderListManager();
				}
			}
		}
		return instance;
	}

	private WTaskOrderListManager() {
		HttpManager.getInstance().addListeners(requestNames, this);
		initLists();
		listeners = new ArrayList<StringListener>();
	}

	/**
	 * Two sets of lists: the *List ones gather parsed pages and are used for paging, and the
	 * *Orders ones are copies refreshed after each reply for callers to read.
	 */
	private void initLists() {
		waitingList = new ArrayList<WTaskOrderData>();
		acceptedList = new ArrayList<WTaskOrderData>();
		errorList = new ArrayList<WTaskOrderData>();

		waitingOrders = new ArrayList<WTaskOrderData>();
		acceptedOrders = new ArrayList<WTaskOrderData>();
		errorOrders = new ArrayList<WTaskOrderData>();
	}

	private void clearLists() {
		waitingList.clear();
		acceptedList.clear();
		errorList.clear();
		waitingOrders.clear();
		acceptedOrders.clear();
		errorOrders.clear();
	}

	/**
	 * The size tells refresh and loadMore how many rows are already loaded; any type other than 2
	 * or 3 counts the waiting list.
	 */
	public int getCurrentListSize() {
		int size = 0;
		switch (listType) {
		case 1:
			size = waitingList.size();
			break;
		case 2:
			size = acceptedList.size();
			break;
		case 3:
			size = errorList.size();
			break;
		default:
			size = waitingList.size();
			break;
		}
		return size;
	}

	/**
	 * Unlike getCurrentListSize, a type outside 1 to 3 clears nothing.
	 */
	private void clearCurrentList() {
		switch (listType) {
		case 1:
			waitingList.clear();
			break;
		case 2:
			acceptedList.clear();
			break;
		case 3:
			errorList.clear();
			break;
		}
	}

	public void requestOrders(int page, int pageSize) {
		RequestPackage requestPackage = null;

		switch (listType) {
		case 1:
			requestPackage = WaitingOrderListRequest.createWaitingOrderListRequest(keyword, page, pageSize);
			break;
		case 2:
			requestPackage = AcceptedOrderListRequest.createAcceptedOrderListRequest(keyword, page, pageSize);
			break;
		case 3:
			requestPackage = ErrorOrderListRequest.createErrorOrderListRequest(keyword, page, pageSize);
			break;
		}

		HttpManager.getInstance().addRequest(requestPackage);
	}

	/**
	 * Asks for page 1 with a page big enough to hold every loaded row: with 45 rows loaded and
	 * pageSize 20, it requests page 1 of size 45; with 5 loaded, page 1 of size 20.
	 */
	public void refresh() {
		int pageSize = getCurrentListSize();
		if (pageSize < this.pageSize) {
			pageSize = this.pageSize;
		}
		requestOrders(1, pageSize);
		// Only the working list is emptied; the copy behind the getter keeps its rows until the
		// reply replaces them.
		clearCurrentList();
	}

	/**
	 * The next page comes from the loaded count: 40 rows with pageSize 20 gives 40 / 20 + 1 = page
	 * 3, and 45 rows also gives page 3.
	 */
	public void loadMore() {
		int pageSize = this.pageSize;
		int page = getCurrentListSize() / pageSize + 1;

		requestOrders(page, pageSize);
	}

	/**
	 * 
	 * @param requestName
	 *            请求名称
	 * @param response
	 *            请求到的返回值
	 */
	@Override
	public void onResponse(String requestName, String response) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(response);
			// getString throws when the reply has no "error" key; that only logs in the catch and
			// parsing goes on.
			if (obj.getString("error") != null) {
				CalloutManager.getInstance().showHtmlToast(obj.getString("error").toString());
			}
		} catch (JSONException e) {
			Log.d("WTaskOrderListManager", "no err!!!");
		}

		// 解析数据
		try {
			// A reply without data.list throws here, so nothing is parsed and listeners are not
			// notified.
			JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("list");

			switch (requestName) {
			case "wtask waiting order list req":
				parseOrders(jsonArray, waitingList);

				waitingOrders.clear();
				waitingOrders.addAll(waitingList);
				break;
			case "wtask accepted order list req":

				parseOrders(jsonArray, acceptedList);
				acceptedOrders.clear();
				acceptedOrders.addAll(acceptedList);

				break;
			case "wtask error order list req":
				parseOrders(jsonArray, errorList);

				errorOrders.clear();
				errorOrders.addAll(errorList);
				break;
			}
			// Every listener is told after any reply that has a list, whichever of the three lists
			// changed.
			notifyListeners();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends the orders to orderList; each field is read in its own try so that one bad field
	 * leaves only that field unset, and a JSONException from reading the array ends the loop with
	 * what was already added.
	 */
	private void parseOrders(JSONArray jsonArray, List<WTaskOrderData> orderList) {
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// 解析单个对象
				WTaskOrderData data = new WTaskOrderData();
				try {
					data.setId(obj.getString("id"));
				} catch (Exception e) {

				}
				try {
					data.setCreatetime(obj.getLong("createtime"));
				} catch (Exception e) {

				}
				try {
					data.setPaytype(obj.getInt("paytype"));
				} catch (Exception e) {

				}
				try {
					data.setPaytype_name(obj.getString("paytype_name"));
				} catch (Exception e) {

				}
				try {
					data.setClickprice(obj.getDouble("clickprice"));
				} catch (Exception e) {

				}
				try {
					data.setPrice(obj.getDouble("price"));
				} catch (Exception e) {

				}
				try {
					data.setStatus(obj.getInt("status"));
				} catch (Exception e) {

				}
				try {
					data.setStatus_name(obj.getString("status_name"));
				} catch (Exception e) {

				}
				// An order whose id is already in the list is dropped, so a page fetched twice
				// does not add rows twice.
				if (!containsOrder(data, orderList)) {
					orderList.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by id alone; the first equal id ends the search.
	 */
	private boolean containsOrder(WTaskOrderData data, List<WTaskOrderData> orderList) {
		boolean ret = false;
		for (WTaskOrderData item : orderList) {
			if (item.getId().equals(data.getId())) {
				ret = true;
				return ret;
			}
		}
		return ret;
	}

	/**
	 * 1 waiting, 2 accepted, 3 error; the waiting list is the start.
	 */
	private int listType = 1;
	private List<WTaskOrderData> waitingList;
	private List<WTaskOrderData> acceptedList;
	private List<WTaskOrderData> errorList;
	/**
	 * Rows per page for loadMore and the smallest page refresh asks for.
	 */
	private int pageSize = 20;
	private String keyword = "";

	private List<WTaskOrderData> waitingOrders;
	private List<WTaskOrderData> acceptedOrders;
	private List<WTaskOrderData> errorOrders;

	private boolean waitingRequested = false;
	private boolean acceptedRequested = false;
	private boolean errorRequested = false;

	/**
	 * Switching lists clears nothing; each list keeps the rows it has already loaded.
	 */
	public void setListType(int listType) {
		this.listType = listType;
	}

	/**
	 * A new keyword clears all six lists, because rows fetched under the old filter no longer
	 * apply; setting the same keyword again keeps them.
	 */
	public void setKeyword(String keyword) {
		if (!this.keyword.equals(keyword)) {
			this.keyword = keyword;
			clearLists();
		}
	}
}
