/*
 * Singleton that loads one goods detail over HttpManager, parses the JSON reply into a single
 * shared HigoDetailData and notifies the StringListeners held in an ObserverHub. The constructor
 * registers for two request names, and onResponse routes each reply by that name. A detail reply
 * fills the shared object and then calls reload() so listeners can read it through getDetail. An
 * order-creation reply closes any fragment tagged "sendhigopanel" and shows a picture dialog,
 * which needs an Activity given earlier through setContext. clearDetail empties the same object in
 * place rather than replacing it.
 */
package com.evlato.liuda.control.app1.higo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.HigoDetailData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.mediashop.GoodsDetailRequest;
import com.evlato.liuda.ui.customUI.dialogs.NewCommonPicDialog;
import com.evlato.liuda.ui.screen.higo.MyHigoActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evlato.liuda.control.app1.event.CodedItem;

public class HigoDetailManager implements ResponseListener {
	/**
	 * Created lazily by getInstance with double-checked locking, so the constructor and its
	 * listener registration run once per process.
	 */
	private static HigoDetailManager instance;
	private ListenerDispatcher manager;
	/**
	 * Each name here needs a matching case in onResponse; a registered name without one is
	 * received and ignored.
	 */
	private static final String[] requestNames = { "higo detail req", "create higo order req" };

	private Context context;

	public static HigoDetailManager getInstance() {
		if (instance == null)
			synchronized (HigoDetailManager.class) {
				if (instance == null)
					instance = new HigoDetailManager();
			}

		return instance;
	}

	private HigoDetailManager() {
		manager = new ObserverHub();
		HttpManager.getInstance().addListeners(requestNames, this);
	}

	public void addListener(StringListener listener) {
		manager.addListener(listener);
	}

	public void removeListener(StringListener listener) {
		manager.removeListener(listener);
	}

	/**
	 * Logs each parameter, then arms and dispatches them to every registered listener. Called with
	 * no arguments from handleDetailResponse, so listeners then get an empty array.
	 */
	public void reload(String... params) {
		for (String p : params) {
			Log.d("HiGoDetailManager", p);
		}
		manager.armDispatch();
		manager.dispatch(params);
	}

	/**
	 * Only queues the request and returns at once; the parsed result reaches listeners later,
	 * through onResponse and reload.
	 */
	public void sendDetailRequest(String goodID) {

		RequestPackage pack = GoodsDetailRequest.create(goodID);
		HttpManager.getInstance().addRequest(pack);
	}
	/**
	 * One instance reused by every detail reply: fields are overwritten in place, and a field the
	 * reply does not set keeps its previous value.
	 */
	private HigoDetailData detail = new HigoDetailData();
	@Override
	public void onResponse(final String requestType, String response) {
		// A request type with no case falls through and nothing happens.
		switch (requestType) {
		case "higo detail req":
			handleDetailResponse(response);
			break;
		case "create higo order req":
			handleCreateOrderResponse(response);
			break;
		}

	}

	private void handleCreateOrderResponse(String response) {
		if (RespErrorManager.handleError(response))
			return;

		// Without a context even a successful order reply is dropped, with no dialog and no
		// notification.
		if (context == null)
			return;
		// The context must be an Activity. This cast sits before the try block, so any other
		// Context type throws out of onResponse.
		final Activity activity = (Activity) context;
		try {
			JSONObject obj = new JSONObject(response);

			String status = obj.getString("status");

			// Any status other than "success" ends the method silently.
			if (status.equals("success")) {

				// A panel already shown under "sendhigopanel" is removed first, so the dialog
				// shown below under the same tag does not stack on top of it.
				FragmentTransaction ft = activity.getFragmentManager()
						.beginTransaction();
				Fragment prev = activity.getFragmentManager()
						.findFragmentByTag("sendhigopanel");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				// commitAllowingStateLoss lets the removal go through even after the activity has
				// saved its state, at the cost of that change not being restored.
				ft.commitAllowingStateLoss();

				DialogData d = new DialogData();
				// Empty text, so the dialog shows only the drawable set on the next line.
				d.content = "";
				d.rid = R.drawable.popup_tjchg_img;

				final NewCommonPicDialog dialog = NewCommonPicDialog
						.newInstance(d);
				dialog.setCancelable(true);
				dialog.setListener(new NewCommonPicDialog.PicDialogListener() {
					@Override
					public void onClose() {
						dialog.dismiss();
					}

					@Override
					public void onConfirm() {
						dialog.dismiss();
						Intent intent = new Intent(activity, MyHigoActivity.class);
						activity.startActivity(intent);
					}
				});
				// the transaction above is already committed, so the dialog uses its own
				dialog.show(activity.getFragmentManager(), "sendhigopanel");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If the reply carries an error message, its "err" field is checked. "1" notifies listeners
	 * without touching the detail and stops. Any other value posts the message as a "show message"
	 * event and then still goes on to the normal parse below.
	 */
	private void handleDetailResponse(String response) {
		if (!StringTools.isBlank(RespErrorManager.getErrorMessage(response))) {
			try {
				JSONObject removeObj = new JSONObject(response);
				String removeStr = removeObj.getString("err");

				if (removeStr.equals("1")) {
					reload();
					return;
				} else {
					EventBridge.post(new CodedItem("show message",
							RespErrorManager.getErrorMessage(response)));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		try {
			JSONObject obj = new JSONObject(response);

			String status = obj.getString("status");

			if (status.equals("success")) {
				JSONObject data = JsonUtils.getJsonObject(obj, "data");
				JSONObject merchant = JsonUtils.getJsonObject(data, "merchant");

				JSONObject copy = JsonUtils.getJsonObject(data, "copy");

				String logo = JsonUtils.getString(merchant, "logo");
				// The logo field is a comma-separated list. For example, "a.jpg,b.jpg" becomes two
				// ImageData entries, each using the same URL for all three sizes. A blank logo
				// leaves detail.logo as it was.
				if (!StringTools.isBlank(logo) && logo != null) {
					detail.logo = new ArrayList<ImageData>();
					String[] logos = logo.split(",");
					for (String s : logos) {
						ImageData imageData = new ImageData();
						imageData.thumbnail = s;
						imageData.bmiddle = s;
						imageData.square = s;
						detail.logo.add(imageData);
					}
				}
				detail.price = JsonUtils.getString(merchant, "price");
				detail.max_commission = JsonUtils.getString(merchant,
						"max_commission");
				detail.goods_name = JsonUtils.getString(merchant, "goods_name");
				detail.country_name = JsonUtils.getString(merchant,
						"country_name");
				detail.merchant_name = JsonUtils.getString(merchant,
						"merchant_name");
				detail.merchant_id = JsonUtils.getString(merchant,
						"merchant_id");
				detail.pay = JsonUtils.getInt(merchant, "pay");
				detail.pattern = JsonUtils.getInt(merchant, "pattern");
				detail.url = JsonUtils.getString(merchant, "url");
				detail.describe = JsonUtils.getString(copy, "content");
				detail.goodsid = JsonUtils.getString(merchant, "goodsid");
				// wxshare and wxshare_url are read from the top-level object, not from "data".
				detail.wxshare = JsonUtils.getBoolean(obj, "wxshare");
				detail.wxshare_url = JsonUtils.getString(obj, "wxshare_url");
				JSONArray array = JsonUtils.getJsonArray(data, "pic");
				// Becomes null when "pic" is absent or empty.
				detail.pic = parseImages(array);

				// Listeners are notified only after every field has been written.
				reload();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns an array of URL strings into ImageData items with one URL in all three sizes; for
	 * example, ["u1","u2"] gives two items. A null or empty array returns null, never an empty
	 * list. Each element is cast to String, so a non-string element throws ClassCastException,
	 * which the caller's catch of Exception absorbs.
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

	public HigoDetailData getDetail() {
		return detail;
	}

	public void clearDetail() {
		detail.clear();
	}

	/**
	 * The singleton keeps this reference until it is replaced or set to null.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
