/*
 * Keeps the list of online platforms fetched from the server and tells registered listeners when
 * it changes. sendOnlinePlatRequest, and onConfirm through it, queues a request on HttpManager.
 * The reply comes back through onResponse under the key registered in the constructor.
 * handleResponse merges the "data" array into parsedPlats by id, then copies that into plats and
 * dispatches the class's simple name to listeners. findPlatById reads parsedPlats and getPlats
 * hands out plats, so both see the state left by the last successful reply.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.OnlinePlatData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.OnlinePlatListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePlatManager implements ConfirmListener, ResponseListener {
    /**
     * The one key this manager registers with HttpManager; onResponse matches replies against the
     * same literal, so both must change together.
     */
    private static final String[] requestKeys = new String[]{"online plat request"};

    //实例
    private static OnlinePlatManager INSTANCE = new OnlinePlatManager();

    /**
     * Holds the StringListener instances added through addListener; request() pushes messages
     * through it.
     */
    private ListenerDispatcher dispatcher = new ObserverHub();

    private int maxCount = 20;

    /**
     * Accumulates platforms across every successful reply: an id already present is updated in
     * place and a new id is appended. Entries absent from a later reply are never removed here.
     */
    private List<OnlinePlatData> parsedPlats;

    //获取的Plat列表
    private List<OnlinePlatData> plats;


    /**
     * Registering with HttpManager here, at construction, means replies are routed to this
     * instance before any request is sent.
     */
    private OnlinePlatManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);

        // Both lists are created once and only ever cleared or filled afterwards. A caller holding
        // the list from getPlats therefore keeps seeing current contents.
        parsedPlats = new ArrayList<OnlinePlatData>();
        plats = new ArrayList<OnlinePlatData>();
    }

    /**
     * Returns the live internal list, not a copy; it is cleared and refilled on each successful
     * reply.
     */
    public List<OnlinePlatData> getPlats() {
        return plats;
    }

    public void addListener(StringListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dispatcher.removeListener(listener);
    }

    /**
     * Logs each message, arms the dispatcher, then dispatches the messages to it. handleResponse
     * calls this with the class's simple name as its change notice.
     */
    public void request(String... messages) {
        for (String msg : messages) {
            Log.d("OnlinePlatManager", msg);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(messages);
    }


    /**
     * Returns the shared instance, creating it under the class lock if the static field is null.
     */
    public static OnlinePlatManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OnlinePlatManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OnlinePlatManager();
                }
            }
        }

        return INSTANCE;
    }

    /*
     * 请求线上平台信息
     */
    public void sendOnlinePlatRequest() {
        // Only queues the request; the result arrives later and asynchronously through onResponse.
        RequestPackage pk = OnlinePlatListRequest.build();
        HttpManager.getInstance().addRequest(pk);
    }


    //线上平台
    @Override
    public void onResponse(String key, String response) {
        // Only the key registered in the constructor is handled; any other key is ignored.
        switch (key) {
            case "online plat request":
                handleResponse(response);
                break;
        }
    }

    private void handleResponse(String response) {

        // Parsing goes ahead only when RespErrorManager.handleError returns false. Any exception
        // thrown while parsing is caught and printed, leaving both lists and listeners untouched.
        if (!RespErrorManager.handleError(response)) {
            try {

                JSONObject json = new JSONObject(response);

                // A missing "status" makes getString throw, which the catch below absorbs. Any
                // value other than "success" skips both the update and the notification.
                String status = json.getString("status");
                if (status.equals("success")) {

                    JSONArray arr = json.getJSONArray("data");
                    if (arr != null) {
                        // Merge example: parsedPlats holds ids A and B and the reply carries B and
                        // C. B is overwritten through copy and C is appended, giving A, B, C.
                        parsePlats(arr, parsedPlats);
                        // plats is rebuilt from parsedPlats instead of being replaced, so its
                        // object identity stays fixed for holders of getPlats().
                        plats.clear();
                        plats.addAll(parsedPlats);
                    }

                    // Listeners are notified after every successful reply, even when the data did
                    // not change.
                    this.request(OnlinePlatManager.class.getSimpleName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


	/*
	 * 解析通用返回,(JSONArray串)解析之后的数据,作比较平台
	 */

    private void parsePlats(JSONArray arr, List<OnlinePlatData> par) {
        // Maps each array element's plattype, platname, name, pic and url into an OnlinePlatData.
        // A JSONException at index i stops the loop, but elements before i stay merged into par,
        // and the caller still copies that partial result into plats.
        try {
            OnlinePlatData plat;

            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject temp = arr.getJSONObject(i);

                plat = new OnlinePlatData();
                plat.id = JsonUtils.getString(temp, "plattype");
                plat.platName = JsonUtils.getString(temp, "platname");
                plat.platIdLabel = JsonUtils.getString(temp, "name");
                plat.icon = JsonUtils.getString(temp, "pic");
                plat.url = JsonUtils.getString(temp, "url");

                // mergePlat returns true when it has already updated an existing entry in place;
                // only unmatched platforms are added.
                if (!mergePlat(plat, par)) {
                    par.add(plat);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by id; the first entry whose id equals the new one receives the new values
     * through copy, and later duplicates are not visited. Calls equals on the stored entry's id.
     */
    private <T extends OnlinePlatData> boolean mergePlat(T second, List<T> first) {
        for (T f : first) {
            if (f.id.equals(second.id)) {
                f.copy(second);
                return true;
            }
        }

        return false;
    }



    /**
     * Searches parsedPlats, not plats, and returns the first entry whose id equals the argument.
     * It returns null when nothing matches or before any successful reply.
     */
    public OnlinePlatData findPlatById(String id) {
        if (parsedPlats.size() != 0) {
            for (int i = 0; i < parsedPlats.size(); i++) {
                if (parsedPlats.get(i).id.equals(id)) {
                    return parsedPlats.get(i);
                }
            }
            return  null;
        } else {
            return null;
        }
    }

    /*
     * 确认取消通用接口
     */
    @Override
    public void onConfirm() {
        // Confirming re-sends the platform list request; cancelling does nothing.
        sendOnlinePlatRequest();
    }

    @Override
    public void onCancel() {

    }
}
