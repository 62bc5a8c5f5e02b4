/*
 * Fetches the current user's released task list for one of three types, a page at a time, merges
 * each parsed page by id into a per-type working list, and publishes a copy of that list to
 * listeners. loadFirstPage, loadNextPage and refresh queue requests through requestPage for the
 * type chosen with setType. HttpManager hands replies to onResponse, which parses only replies
 * whose type matches the current one, refills the matching results list and notifies
 * StringListener observers through the ObserverHub. The getTypeXResults getters return the same
 * list objects that onResponse refills in place.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.MySendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.MyReleasedListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySendManager implements ResponseListener {
    private ListenerDispatcher dataSource = new ObserverHub();
    /**
     * The single key registered with HttpManager in the constructor, so replies to that request
     * reach onResponse.
     */
    private static final String[] requestKeys = {"points my send req"};
    private static MySendManager instance = null;

    /**
     * Selected list type (1, 2 or 3); it picks the working list for counting, clearing and
     * requesting, and it filters incoming replies.
     */
    private int type = 1;
    private int page = 0;
    /**
     * Default page size, and also the divisor that turns a loaded count into the next page number.
     */
    private int pageSize = 20;


    /**
     * Working lists that accumulate merged items across pages; paging counts them, and each is
     * copied into its results list.
     */
    private List<MySendData> typeOneItems;
    private List<MySendData> typeTwoItems;
    private List<MySendData> typeThreeItems;

    /**
     * Published lists returned by the getters; onResponse clears and refills them in place, so a
     * caller holding one sees each update.
     */
    private List<MySendData> typeOneResults;
    private List<MySendData> typeTwoResults;
    private List<MySendData> typeThreeResults;

    private MySendManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);

        typeOneItems = new ArrayList<MySendData>();
        typeTwoItems = new ArrayList<MySendData>();
        typeThreeItems = new ArrayList<MySendData>();

        typeOneResults = new ArrayList<MySendData>();
        typeTwoResults = new ArrayList<MySendData>();
        typeThreeResults = new ArrayList<MySendData>();
    }

    public List<MySendData> getTypeOneResults() {
        return typeOneResults;
    }

    public List<MySendData> getTypeTwoResults() {
        return typeTwoResults;
    }

    public List<MySendData> getTypeThreeResults() {
        return typeThreeResults;
    }

    public void addListener(StringListener listener) {
        dataSource.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dataSource.removeListener(listener);
    }

    /**
     * Logs each key, arms the dispatcher, then dispatches the keys to registered listeners;
     * onResponse calls it with "MySendManager" after a page is merged.
     */
    public void requestData(String... key) {
        for (String s : key) {
            Log.d("MySendManager", s);
        }
        dataSource.armDispatch();
        dataSource.dispatch(key);
    }


    /**
     * Creates the instance lazily, with a second null check inside the class lock so two threads
     * racing past the first check build only one.
     */
    public static MySendManager getInstance() {
        if (instance == null) {
            synchronized (MySendManager.class) {
                if (instance == null) {
                    instance = new MySendManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empties working and published lists for all three types; the published lists are cleared in
     * place, so views bound to them become empty too.
     */
    public void clearAll() {
        typeOneItems.clear();
        typeTwoItems.clear();
        typeThreeItems.clear();

        typeOneResults.clear();
        typeTwoResults.clear();
        typeThreeResults.clear();
    }


    private void clearCurrentType() {
        switch (type) {
            case 1:
                typeOneItems.clear();
                break;
            case 2:
                typeTwoItems.clear();
                break;
            case 3:
                typeThreeItems.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Any type other than 2 or 3 counts the type-one list.
     */
    public int getCurrentCount() {
        int result = 0;

        switch (type) {
            case 1:
                result = typeOneItems.size();
                break;
            case 2:
                result = typeTwoItems.size();
                break;
            case 3:
                result = typeThreeItems.size();
                break;
            default:
                result = typeOneItems.size();
                break;
        }

        return result;
    }

    /**
     * The type is read when the request is built, not when the reply arrives.
     */
    public void requestPage(int page, int pageSize) {
        RequestPackage req = MyReleasedListRequest.build(type, page, pageSize);
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * loadFirstPage reads the count before clearCurrentType runs, so the requested size reflects
     * the items loaded before the clear.
     */
    public void refresh() {
        loadFirstPage();
        clearCurrentType();
    }

    public void loadFirstPage() {
        int currentCount = getCurrentCount();
        // Takes the larger of the loaded count and the default: with 45 items loaded, page 1 is
        // requested with size 45, while 5 loaded asks for 20.
        int pageSize = currentCount >= this.pageSize ? currentCount : this.pageSize;
        requestPage(1, pageSize);
    }

    public void loadNextPage() {
        int currentCount = getCurrentCount();
        // Integer division gives the next page: 40 loaded gives 40/20+1 = 3, 45 loaded also gives
        // 3, and an empty list gives page 1.
        int currentPage = currentCount / pageSize + 1;

        requestPage(currentPage, pageSize);

    }

    @Override
    public void onResponse(String requestId, String data) {

        if (RespErrorManager.hasError(data)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            String result = json.getString("status");

            // Any other status is ignored; a missing status key throws JSONException, which is
            // caught below.
            if (result.equals("success")) {

                JSONArray jsonData = JsonUtils.getJsonArray(json, "data");
                int type = JsonUtils.getInt(json, "type");
                Log.d("MySendManager", "type: " + type);

                // A reply for a type other than the one selected now is discarded, so it cannot
                // fill the wrong list.
                if (this.type != type) return;

                // Each case merges into the working list and then replaces the published list with
                // a copy of it. A matching type outside 1 to 3 merges nothing but still notifies
                // listeners.
                switch (type) {
                    case 1:
                        parseItems(jsonData, typeOneItems);
                        typeOneResults.clear();
                        typeOneResults.addAll(typeOneItems);
                        break;
                    case 2:
                        parseItems(jsonData, typeTwoItems);
                        typeTwoResults.clear();
                        typeTwoResults.addAll(typeTwoItems);
                        break;
                    case 3:
                        parseItems(jsonData, typeThreeItems);
                        typeThreeResults.clear();
                        typeThreeResults.addAll(typeThreeItems);
                        break;
                    default:
                        break;
                }

                requestData("MySendManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null array adds nothing; a JSONException stops the loop but keeps the elements already
     * added.
     */
    private void parseItems(JSONArray array, List<MySendData> items) {
        if (array != null) {
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = array.getJSONObject(i);
                    MySendData data = new MySendData();
                    data.id = JsonUtils.getString(json, "id");
                    data.state = JsonUtils.getString(json, "status");
                    data.state_name = JsonUtils.getString(json, "status_name");
                    data.nick = JsonUtils.getString(json, "nick");
                    data.content = JsonUtils.getString(json, "content");
                    data.totalJoin = JsonUtils.getInt(json, "task_totle");
                    data.joinNum = JsonUtils.getInt(json, "user_count");
                    data.avatar = JsonUtils.getString(json, "avatar");

                    // createtime is only logged, multiplied by 1000; the shown time comes from the
                    // date field.
                    Log.d("MySendManager", "creatime" + JsonUtils.getLong(json, "createtime") * 1000L);
                    data.time = JsonUtils.getString(json, "date");
                    data.joins = parseAvatars(JsonUtils.getJsonArray(json, "user"));
                    data.pic = parseImages(JsonUtils.getJsonArray(json, "pic"));
                    data.percent = JsonUtils.getString(json, "percentage");
                    data.audittime = JsonUtils.getLong(json, "audittime");
                    data.is_record = JsonUtils.getInt(json, "is_record");

                    data.follower = JsonUtils.getString(json, "follower");
                    data.paytype = JsonUtils.getInt(json, "paytype");
                    data.reads = JsonUtils.getString(json, "reads");
                    data.reposts = JsonUtils.getString(json, "reposts");
                    data.repostnum = JsonUtils.getInt(json, "repostnum");

                    // For paytype 2 the total is fixed at 10 and the percentage is rebuilt from
                    // joinNum in steps of ten, capped at 100%. For example, joinNum 3 gives "30%"
                    // and 12 gives "100%", replacing the server value.
                    if (data.paytype == 2) {
                        data.totalJoin = 10;
                        if (data.joinNum >= 10) {
                            data.percent = "100%";
                        } else {
                            data.percent = data.joinNum * 10 + "%";
                        }
                    }
                    data.plattype = JsonUtils.getInt(json, "plattype");

                    // An existing id is updated in place and keeps its position; new ids are
                    // appended in array order.
                    if (!mergeItem(data, items))
                        items.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element is cast to String and used as thumbnail, middle and square alike. An empty
     * array yields null. A non-string element throws ClassCastException, which parseItems does not
     * catch, so it ends in onResponse's catch.
     */
    private List<ImageData> parseImages(JSONArray array) throws JSONException {
        if (array == null) return null;

        int length = array.length();
        List<ImageData> result = new ArrayList<ImageData>();

        for (int i = 0; i < length; i++) {
            String json = (String) array.get(i);
            ImageData data = new ImageData();
            data.thumbnail = json;
            data.bmiddle = json;
            data.square = json;
            result.add(data);
        }

        return result.size() > 0 ? result : null;
    }

    /**
     * A missing avatar key throws JSONException, which ends parseItems' loop; an empty array
     * yields null.
     */
    private List<String> parseAvatars(JSONArray array) throws JSONException {
        if (array == null) return null;

        int length = array.length();
        List<String> result = new ArrayList<String>();

        for (int i = 0; i < length; i++) {
            JSONObject json = array.getJSONObject(i);
            result.add(json.getString("avatar"));
        }

        return result.size() > 0 ? result : null;
    }

    /**
     * Linear search by id: copy is called on the first match and true returned; false tells the
     * caller to append.
     */
    private <T extends MySendData> boolean mergeItem(T data, List<T> items) {
        for (T i : items) {
            if (i.id.equals(data.id)) {
                i.copy(data);
                return true;
            }
        }

        return false;
    }

    /**
     * Only selects the list used by later requests, counts, clears and reply filtering; nothing is
     * cleared or fetched.
     */
    public void setType(int type) {
        this.type = type;
    }
}
