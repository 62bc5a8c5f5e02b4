/*
 * Keeps one shared order-detail record for the wtask screens, fills it from the server and sends
 * accept or reject updates for the current order. Callers set orderId and orderType, then call
 * requestOrderDetail, modifyOrder or modifyOrderWithFlag, and HttpManager hands the replies back
 * to onResponse by request name. A detail reply is parsed field by field into detail, then
 * listeners are notified with no strings; a successful modify reply shows a toast and notifies
 * with "1". getDetailMap, getSummaryMap and getTips then turn detail into ordered label-value text
 * for display.
 */
package com.evlato.liuda.control.app1.wtask;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.wTask.WTaskOrderDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.OrderStatusUpdateRequest;
import com.evlato.liuda.netWork.request.api.wtask.WrwOrderDetailRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is ever built through getInstance, so the constructor registers with
 * HttpManager once and every caller reads and changes the same detail object.
 */
public class WTaskOrderDetailManager implements ResponseListener {
	/**
	 * These names must match the case labels in onResponse exactly; a reply under any other name
	 * falls to the default case and is ignored.
	 */
	private static final String[] requestNames = new String[] { "wtask order detail request" ,"wtask order modify request"};
	private static WTaskOrderDetailManager instance;
	/**
	 * Holds each listener at most once; addListener skips a listener already present.
	 */
	private List<StringListener> listeners;
	/**
	 * Set by the caller before any request; orderId goes into every request built here, and
	 * orderType goes into both status-update requests and the getTips choice.
	 */
	public String orderId;
	public int orderType;
	private String tips;

	public void addListener(StringListener listener) {
		if (!listeners.contains(listener)){
			listeners.add(listener);
		}
	}

	public void removeListener(StringListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Passes the same strings to every non-null listener, so a listener can tell the replies
	 * apart: the detail reply sends none and a successful modify reply sends "1".
	 */
	public void notifyListeners(String ... strings) {
		for (StringListener listener : listeners) {
			if (listener != null) {
				listener.onStrings(strings);
			}
		}
	}

	public static WTaskOrderDetailManager getInstance() {
		if (instance == null) {
			synchronized (WTaskOrderDetailManager.class) {
				if (instance == null) {
					instance = new WTaskOrderDetailManager();
				}
			}
		}
		return instance;
	}

	/**
	 * detail is created once here and reused; later replies overwrite its fields in place, so
	 * getDetail hands out the same object each time.
	 */
	private WTaskOrderDetailManager() {
		HttpManager.getInstance().addListeners(requestNames, this);
		detail = new WTaskOrderDetailData();
		listeners = new ArrayList<StringListener>();
	}

	private WTaskOrderDetailData detail;

	/**
	 * 获取任务详情请求
	 */
	public void requestOrderDetail() {
		RequestPackage requestPackage = WrwOrderDetailRequest.createWrwOrderDetailRequest(orderId);

		HttpManager.getInstance().addRequest(requestPackage);
	}

	public void modifyOrder(int flag) {
		RequestPackage requestPackage = OrderStatusUpdateRequest.createOrderStatusUpdateRequest(orderType,orderId, flag);

		HttpManager.getInstance().addRequest(requestPackage);
	}

	/**
	 * Same update as modifyOrder, except network_id is passed to the request builder as an extra
	 * first argument.
	 */
	public void modifyOrderWithFlag(int flag, int network_id) {
		RequestPackage requestPackage = OrderStatusUpdateRequest.createOrderStatusUpdateRequest(network_id, orderType,orderId, flag);

		HttpManager.getInstance().addRequest(requestPackage);
	}

	/**
	 *
	 * @param requestName 请求名称
	 * @param response 请求到的返回值
	 */
	@Override
	public void onResponse(String requestName, String response) {
		// The name chooses the parser; both parsers end by notifying listeners only when the
		// reply's status is "success".
		switch (requestName) {
		case "wtask order detail request":
			handleDetailResponse(response);
			break;
		case "wtask order modify request":
			handleModifyResponse(response);

			break;
		default:
			break;
		}

	}

	private void handleModifyResponse(String response) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(response);
			// getString throws JSONException when there is no "error" key, which lands in the
			// catch below and only logs, with obj already parsed. If the text is not JSON at all,
			// obj stays null and the next block ends in its catch.
			if (obj.getString("error") != null) {
				CalloutManager.getInstance().showHtmlToast(obj.getString("error").toString());
			}
		} catch (JSONException e) {
			Log.d("WTaskOrderDetailManager", "no err!!!");
		}

		try {
			if (obj.getString("status").equals("success")) {
				// The accepted or rejected toast follows the "flag" in the reply, not the flag
				// that was sent: 1 means accepted, any other number means rejected.
				if (obj.getInt("flag") == 1){
					CalloutManager.getInstance().showHtmlToast("您已接受该订单，到期将自动发送。");
				} else {
					CalloutManager.getInstance().showHtmlToast("您已拒接该订单。");
				}


				this.notifyListeners("1");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void handleDetailResponse(String response) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(response);
			if (obj.getString("error") != null) {
				CalloutManager.getInstance().showHtmlToast(obj.getString("error").toString());
			}
		} catch (JSONException e) {
			Log.d("WTaskOrderDetailManager", "no err!!!");
		}

		// Nothing here is read unless status is "success"; otherwise detail keeps its earlier
		// values and no listener is told.
		try {
			if (obj.getString("status").equals("success")) {
				// 解析数据
				try {
					detail.setId(obj.getJSONObject("data").getString("id"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败id");
				}
				try {
					detail.setType(obj.getJSONObject("data").getInt("type"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败type");
				}
				try {
					detail.setForwardtext(obj.getJSONObject("data")
							.getString("forwardtext"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败forwardtext");
				}
				try {
					detail.setForwardurl(obj.getJSONObject("data").getString(
							"forwardurl"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败forwardurl");
				}
				try {
					detail.setNick(obj.getJSONObject("data").getString("nick"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败id");
				}
				try {
					parsePics(obj.getJSONObject("data").getJSONArray("pic"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败pic");
				}

				try {
					detail.setPrice(obj.getJSONObject("data").getDouble(
							"price"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败price");
				}

				try {
					detail.setStatus(obj.getJSONObject("data").getInt("status"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败status");
				}
				try {
					detail.setStatus_name(obj.getJSONObject("data").getString(
							"status_name"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败status_name");
				}
				try {
					detail.setText(obj.getJSONObject("data").getString(
							"text"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败text");
				}
				try {
					detail.setStarttime(obj.getJSONObject("data").getLong(
							"starttime"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败starttime");
				}
				try {
					detail.setPaytype(obj.getJSONObject("data").getInt(
							"paytype"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败paytype");
				}
				// A JSON null comes back from getString as the text "null", so both that text and
				// an empty string leave the earlier paytype_name in place.
				try {
					if (!obj.getJSONObject("data").getString("paytype_name").equals("null")
					&&	!obj.getJSONObject("data").getString("paytype_name").equals(""))
					detail.setPaytype_name(obj.getJSONObject("data").getString(
							"paytype_name"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败paytype_name");
				}

				try {
					detail.setTask_name(obj.getJSONObject("data").getString(
							"task_name"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败task_name");
				}

				try {
					detail.setWeibo_url(obj.getJSONObject("data").getString(
							"weibo_url"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败weibo_url");
				}

				try {
					detail.setWeibo_url_sc(obj.getJSONObject("data").getString(
							"weibo_url_sc"));
				} catch (Exception e) {
					Log.d("WTaskOrderDetailManager","解析失败weibo_url");
				}

				detail.weibo_tips = JsonUtils.getString(obj.getJSONObject("data"),"weibo_tips");

				// Listeners get no strings here, which marks this as a detail refresh rather than
				// a status change.
				this.notifyListeners();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each array entry is one image address, used for all three sizes. Entries that are blank or
	 * cannot be read are dropped; if none is left, detail keeps its earlier picture list.
	 */
	private void parsePics(JSONArray jsonArray) throws JSONException {
		if (jsonArray != null) {
			int length = jsonArray.length();
			List<ImageData> data = new ArrayList<ImageData>();
			for (int i = 0; i < length; i++) {
				ImageData imageData = new ImageData();
				try {
					// 每一项都是图片地址，三种尺寸共用
					imageData.thumbnail = jsonArray.get(i).toString();
					imageData.bmiddle = imageData.thumbnail;
					imageData.square = imageData.thumbnail;
				} catch (Exception e) {

				}
				if (!StringTools.isBlank(imageData.thumbnail)) {
					data.add(imageData);
				}
			}
			if (data.size() > 0) {
				detail.setPic(data);
			}
		}
	}

	public String getTips() {
		int payType = detail.getPaytype();
		// The three-line text applies only when orderType is 2 and paytype is 8 or 0; orderType 2
		// with paytype 5 takes the two-line text.
		if ((payType != 8) && (payType != 0) || orderType != 2) {
			tips = "温馨提示：\n" + "1、直通车订单需要接受后，系统才会自动发布微博任务\n" + "2、粉丝头条订单需要接受后，粉丝头条才会生效\n";
		} else {
			tips = "温馨提示：\n" + "1、直通车订单需要接受后，系统才会自动发布微博任务\n" + "2、粉丝头条订单需要接受后，粉丝头条才会生效\n" + "3、从账号无法接单";
		}
		// The value returned is the weibo_tips from the last detail reply, which replaces the text
		// chosen above.
		tips = detail.weibo_tips;
		return tips;
	}

	/**
	 * 生成详情信息，包含多个键值对的信息
	 */
	public Map<String, String> getDetailMap() {
		Map<String, String> map;

		// Types 0, 12 and any unlisted type share the default layout; only 8 and 11 have their
		// own.
		switch (detail.getType()) {
		case 0:
			map = getDetailMapDefault();
			break;
		case 8:
			map = getDetailMapForType8();
			break;
		case 11:
			map = getDetailMapForType11();
			break;
		case 12:
			map = getDetailMapForType12();
			break;
		default:
			map = getDetailMapDefault();
			break;
		}
		return map;
	}

	public Map<String, String> getDetailMapForType12() {
		return getDetailMapDefault();
	}

	public Map<String, String> getDetailMapForType11() {
		// LinkedHashMap keeps the put order, so the rows come back in the order they are added
		// here.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("订单类型", detail.getPaytype_name());
		// starttime is in seconds and is turned into milliseconds before formatting: 1 becomes
		// 1000.
		map.put("开始时间", TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L));
		map.put("接单账号", detail.getNick());
		map.put("订单金额", MoneyFormat.formatYuan(detail.getPrice()));
		map.put("发布方式", UiDataHelper.getArticleTypeName(detail.getType()));
		map.put("转发语", detail.getForwardtext());

		return map;
	}

	/**
	 * Unlike the default layout, this one has no publish-method row; type 1 shows the original
	 * text and other types show the forward text.
	 */
	public Map<String, String> getDetailMapForType8() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (detail.getType() == 1) {
			map.put("订单类型", detail.getPaytype_name());
			map.put("开始时间", TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L));
			map.put("接单账号", detail.getNick());
			map.put("订单金额", MoneyFormat.formatYuan(detail.getPrice()));
			map.put("原发内容", detail.getText());

		} else {
			map.put("订单类型", detail.getPaytype_name());
			map.put("开始时间", TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L));
			map.put("接单账号", detail.getNick());
			map.put("订单金额", MoneyFormat.formatYuan(detail.getPrice()));
			map.put("转发语", detail.getForwardtext());

		}
		return map;
	}

	public Map<String, String> getDetailMapDefault() {
		Map<String, String> map = new LinkedHashMap<String, String>();

		// Type 1 shows the original post text as the last row; every other type shows the forward
		// text instead.
		if (detail.getType() == 1) {
			map.put("订单类型", detail.getPaytype_name());
			map.put("开始时间", TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L));
			map.put("接单账号", detail.getNick());
			map.put("订单金额", MoneyFormat.formatYuan(detail.getPrice()));
			map.put("发布方式", UiDataHelper.getArticleTypeName(detail.getType()));
			map.put("原发内容", detail.getText());

		} else {
			map.put("订单类型", detail.getPaytype_name());
			map.put("开始时间", TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L));
			map.put("接单账号", detail.getNick());
			map.put("订单金额", MoneyFormat.formatYuan(detail.getPrice()));
			map.put("发布方式", UiDataHelper.getArticleTypeName(detail.getType()));
			map.put("转发语", detail.getForwardtext());
			
		}
		return map;
	}

	/**
	 * Header rows for the order id, name and status, in that order.
	 */
	public Map<String, String> getSummaryMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("订单号", detail.getId());
		map.put("订单名称", detail.getTask_name());
		map.put("订单状态", detail.getStatus_name());
		return map;
	}

	public WTaskOrderDetailData getDetail() {
		return detail;
	}

	/**
	 * Resets the shared record in place, so anyone holding the object from getDetail sees the
	 * cleared state too.
	 */
	public void clearDetail() {
		detail.clear();
	}
}
