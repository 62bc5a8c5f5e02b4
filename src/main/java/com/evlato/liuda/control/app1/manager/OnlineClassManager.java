/*
 * Fetches the list of live-stream classes, each an integer key with a name, keeps it in classList
 * and maps ids to names. requestClasses, also run by onConfirm, queues the request with
 * HttpManager. The reply comes back to onResponse under the tag registered in the constructor. A
 * successful reply replaces classList and then notifies registered StringListeners through
 * loadClasses. findById and namesOf read whatever classList holds at the time, so their results
 * depend on a reply having been parsed.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.OnlineClassRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.NumberUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.search.BinarySearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播主营行业
 */
public class OnlineClassManager implements ConfirmListener,ResponseListener{
    private final static String[] REQUEST_NAMES = {"online class request"};

    /**
     * Created when the class loads; the constructor is private, so this is the one instance.
     */
    private static OnlineClassManager instance = new OnlineClassManager();

    public static OnlineClassManager getInstance() {
        if (instance == null) {
            synchronized (OnlineClassManager.class) {
                if (instance == null) {
                    instance = new OnlineClassManager();
                }
            }

        }
        return instance;
    }

    private ListenerDispatcher listLoader = new ObserverHub();

    private static final String ENTITY = "OnlineClassManager";

    private List<SelectListData> classList;

    public List<SelectListData> getClassList(){
        return classList;
    }

    public void addListener(StringListener listener) {
        listLoader.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        listLoader.removeListener(listener);
    }

    public void loadClasses(String... data) {
        for (String d : data) {
            Log.d(ENTITY, d);
        }
        listLoader.armDispatch();
        listLoader.dispatch(data);
    }

    private OnlineClassManager() {
        Log.d(ENTITY, "Online Class Manager  init..........!");
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
        classList = new ArrayList<>();
    }

    @Override
    public void onResponse(String tag, String value) {
        // Only the class request tag is handled; any other tag is ignored.
        switch (tag) {
            case "online class request":
                parseClassList(value);
                break;
            default:
                break;
        }
    }

    /**
     * The list is cleared and refilled only when RespErrorManager reports no error and status
     * equals success. Otherwise, or if status is missing, the old list stays and listeners are not
     * notified.
     */
    private void parseClassList(String data) {
        if (!RespErrorManager.hasError(data)) {
            try {
                JSONObject value = new JSONObject(data);
                String status = value.getString("status");
                if (status.equals("success")) {
                    classList.clear();
                    parseItems(value.getJSONArray("liveclass"), classList);
                    loadClasses(ENTITY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one entry per element, with its key as id and its name. An element that is not an
     * object throws and stops the loop, keeping the entries added before it.
     */
    private void parseItems(JSONArray array, List<SelectListData> adapter) {
        try {
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject jo = array.getJSONObject(i);
                SelectListData acct = new SelectListData();
                acct.setId(JsonUtils.getInt(jo,"key"));
                acct.setName(JsonUtils.getString(jo,"name"));
                adapter.add(acct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestClasses(){
        RequestPackage req = OnlineClassRequest.build();
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Looks the id up with a probe entry that carries only the id, and returns the stored entry,
     * or null when indexOf reports -1.
     */
    public SelectListData findById(int id){
        SelectListData data = new SelectListData();
        data.setId(id);
        int pos = BinarySearch.getInstance().indexOf(classList,data);
        return pos != -1?classList.get(pos):null;
    }

    /**
     * Turns a comma separated list of class ids into their names.
     */
    public String namesOf(String ids){
        // Blank input gives an empty string.
        String names = "";
        if(StringTools.isBlank(ids))return names;
        List<String> lst = StringTools.splitToList(ids,"\\,");
        for(int i = 0; i < lst.size(); i++){
            String id = lst.get(i);
            // Non-integer ids are skipped along with their separator, while unknown integer ids
            // add an empty name. If 3 maps to A and 5 is unknown, "3,x,5" gives "A,", and so does
            // "3,x", since the comma after a kept id depends only on its position.
            if(NumberUtils.isInteger(id)) {
                SelectListData d = findById(Integer.parseInt(id));
                names += (d != null ? d.getName() : "");
                if(i < lst.size() - 1){
                    names += (",");
                }
            }
        }
        return names;
    }

    /**
     * Confirming reloads the class list; cancelling does nothing.
     */
    @Override
    public void onConfirm() {
        requestClasses();
    }

    @Override
    public void onCancel() {

    }
}
