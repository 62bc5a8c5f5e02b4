/*
 * Supplies a fixed list of careers as SelectListData entries through one shared instance.
 * loadCareers parses the embedded JSON text on a background AsyncTask. Back on the main thread, it
 * replaces the contents of the careers list and calls onStrings on every registered non-null
 * listener. Callers register with addListener before loading and read getCareers once notified.
 * The list object stays the same across loads; only its contents change.
 */
package com.evlato.liuda.control.app1.medias;

import android.os.AsyncTask;
import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.SelectListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CareerManager implements ResponseListener {
	private static final String[] emptyArgs = new String[]{};
	private static CareerManager instance = null;
	/**
	 * Thirteen entries with ids 1 to 13 in order. The keys are unquoted, which the org.json parser
	 * accepts when reading object names.
	 */
	private String careerJson = "[\t{id:1  ,name:\"白领\"},\n" +
			"\t\t    {id:2  ,name:\"模特\"},\n" +
			"\t\t    {id:3  ,name:\"学生\"},\n" +
			"\t\t    {id:4  ,name:\"电商\"},\n" +
			"\t\t    {id:5  ,name:\"企业家\"},\n" +
			"\t\t    {id:6  ,name:\"自媒体\"},\n" +
			"\t\t    {id:7  ,name:\"网络红人\"},\n" +
			"\t\t    {id:8  ,name:\"个体商户\"},\n" +
			"\t\t    {id:9  ,name:\"自由职业\"},\n" +
			"\t\t    {id:10  ,name:\"其他微商\"},\n" +
			"\t\t    {id:11  ,name:\"化妆品微商\"},\n" +
			"\t\t    {id:12  ,name:\"招代理\"},\n" +
			"\t\t    {id:13  ,name:\"其他\"}]";
	/**
	 * One list object for the instance's lifetime, so references handed out by getCareers stay
	 * valid.
	 */
	private List<SelectListData> careers = new ArrayList<>();
	private List<StringListener> listeners = new ArrayList<>();
	/**
	 * Returns the live list, not a copy. It is empty until the first load finishes and is refilled
	 * in place by each later load.
	 */
	public List<SelectListData> getCareers() {
		return careers;
	}
	public void addListener(StringListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(StringListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Skips null entries; when called through applyCareers it runs on the main thread after the
	 * list is complete.
	 */
	public void notifyListeners() {
		for (StringListener listener : listeners) {
			if (listener != null) {
				listener.onStrings();
			}
		}
	}

	/**
	 * Returns at once, and the parsed result arrives later through applyCareers. The thread pool
	 * executor lets it run alongside other AsyncTasks instead of waiting in the serial queue.
	 */
	public void loadCareers() {
		new LoadCareersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{careerJson});
	}
	/**
	 * Double-checked locking creates the instance once, even if several threads call at the same
	 * time.
	 */
	public static CareerManager getInstance() {
		if (instance == null) {
			synchronized (CareerManager.class) {
				if (instance == null) {
					instance = new CareerManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void onResponse(String request, String response) {

	}

	// Parses the built-in career list off the main thread
	private class LoadCareersTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Each parameter is cast to String, so passing anything else fails here with a
			// ClassCastException.
			String[] strings = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				strings[i] = (String) params[i];
			}

			return parseCareers(strings);
		}
		@Override
		protected void onPostExecute(Object result) {
			List<SelectListData> temp = (List<SelectListData>) result;
			applyCareers(temp);
		}
		/**
		 * Reads the careerJson field. If an entry fails to parse, the catch keeps the entries read
		 * before it, so a failure at entry 5 yields ids 1 to 4.
		 */
		protected List<SelectListData> parseCareers(String... arrStr) {
			List<SelectListData> temp = new ArrayList<SelectListData>();
			try {
				JSONArray jaCareers = new JSONArray(careerJson);
				int len = jaCareers.length();
				for (int i = 0; i < len; ++i) {
					SelectListData selectData = new SelectListData();
					JSONObject joData = jaCareers.getJSONObject(i);
					Log.d("CareerManager", "id : " + joData.getInt("id"));
					Log.d("CareerManager", "id : " + joData.getString("name"));
					selectData.setId(joData.getInt("id"));
					selectData.setName(joData.getString("name"));
					temp.add(selectData);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return temp;
		}

		/**
		 * Clearing and refilling in place keeps every reference from getCareers valid, and
		 * listeners fire only after the whole list is present.
		 */
		protected void applyCareers(List<SelectListData> temp) {
			if (temp != null) {
				careers.clear();
				careers.addAll(temp);
				notifyListeners();
			}
		}
	}
}
