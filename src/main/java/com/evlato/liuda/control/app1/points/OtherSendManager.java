/*
 * Fetches the task list for one of three types (1, 2 and 4), chosen with setType, a page at a
 * time. refresh and loadNextPage compute the page from the current type's working list and queue a
 * request through requestPage. HttpManager hands replies to onResponse, which keeps only replies
 * for the current type, merges parsed items by id into that type's working list, copies it into
 * the published results list and notifies StringListener observers. The getters return those
 * published lists, which are refilled in place.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.OtherSendTaskListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherSendManager implements ResponseListener {
    private ListenerDispatcher dataSource = new ObserverHub();
    private static final String[] requestKeys = {"points other send req"};
    private static OtherSendManager instance = null;
    /**
     * Only 1, 2 and 4 have lists; replies whose type differs from this are ignored.
     */
    private int type = 1;
    private int page = 0;
    /**
     * Default page size and the divisor for next-page arithmetic.
     */
    private int pageSize = 20;

    /**
     * Working lists merged across pages, used for counting and paging.
     */
    private List<OtherSendData> typeOneItems;
    private List<OtherSendData> typeTwoItems;
    private List<OtherSendData> typeFourItems;

    /**
     * Published lists handed out by the getters; they are cleared and refilled in place on each
     * accepted reply.
     */
    private List<OtherSendData> typeOneResults;
    private List<OtherSendData> typeTwoResults;
    private List<OtherSendData> typeFourResults;


    private OtherSendManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);

        typeOneItems = new ArrayList<OtherSendData>();
        typeTwoItems = new ArrayList<OtherSendData>();
        typeFourItems = new ArrayList<OtherSendData>();

        typeOneResults = new ArrayList<OtherSendData>();
        typeTwoResults = new ArrayList<OtherSendData>();
        typeFourResults = new ArrayList<OtherSendData>();
    }

    public List<OtherSendData> getTypeOneResults() {
        return typeOneResults;
    }

    public List<OtherSendData> getTypeTwoResults() {
        return typeTwoResults;
    }

    public List<OtherSendData> getTypeFourResults() {
        return typeFourResults;
    }

    public void addListener(StringListener listener) {
        dataSource.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dataSource.removeListener(listener);
    }

    /**
     * Logs, arms and dispatches the keys to registered listeners; onResponse uses the key
     * "OtherSendManager".
     */
    public void requestData(String... key) {
        for (String s : key) {
            Log.d("OtherSendManager", s);
        }
        dataSource.armDispatch();
        dataSource.dispatch(key);
    }

    /**
     * Lazy creation with a second null check under the class lock.
     */
    public static OtherSendManager getInstance() {
        if (instance == null) {
            synchronized (OtherSendManager.class) {
                if (instance == null) {
                    instance = new OtherSendManager();
                }
            }
        }
        return instance;
    }

    /**
     * Types other than 1, 2 and 4 clear nothing.
     */
    private void clearCurrentType() {
        switch (type) {
            case 1:
                typeOneItems.clear();
                break;
            case 2:
                typeTwoItems.clear();
                break;
            case 4:
                typeFourItems.clear();
                break;
            default:
                break;
        }
    }

    /**
     * An unknown type falls back to the type-one count.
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
            case 4:
                result = typeFourItems.size();
                break;
            default:
                result = typeOneItems.size();
                break;
        }

        return result;
    }

    /**
     * Uses the type selected at call time.
     */
    public void requestPage(int page, int pageSize) {
        RequestPackage req = OtherSendTaskListRequest.build(type, page, pageSize);
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Sizes page 1 to the larger of the loaded count and the default (35 loaded gives 35, 10 gives
     * 20). The size is read before the working list is cleared.
     */
    public void refresh() {
        int currentCount = getCurrentCount();
        int pageSize = currentCount >= this.pageSize ? currentCount : this.pageSize;
        requestPage(1, pageSize);
        clearCurrentType();
    }


    public void loadNextPage() {
        int currentCount = getCurrentCount();
        // 30 loaded gives 30/20+1 = 2, 40 gives 3, and an empty list gives 1.
        int currentPage = currentCount / pageSize + 1;

        requestPage(currentPage, pageSize);

    }

    @Override
    public void onResponse(String requestId, String data) {

        // Flagged replies are dropped with no notification.
        if (RespErrorManager.hasError(data)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            String result = json.getString("status");

            if (result.equals("success")) {
                // data and type are read with throwing getters, so a reply missing either ends in
                // the catch below without notifying listeners.
                JSONArray jsonData = json.getJSONArray("data");
                int type = json.getInt("type");
                Log.d("OtherSendManager", "type: " + type);

                // Discards replies for a type other than the one selected now.
                if (this.type != type) return;

                // Merge into the working list, then republish it as a copy; a matching type
                // outside 1, 2 and 4 merges nothing but still notifies listeners.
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
                    case 4:
                        parseItems(jsonData, typeFourItems);
                        typeFourResults.clear();
                        typeFourResults.addAll(typeFourItems);
                        break;
                    default:
                        break;
                }

                requestData("OtherSendManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null array adds nothing; a JSONException stops the loop, keeping earlier rows.
     */
    private void parseItems(JSONArray array, List<OtherSendData> items) {
        if (array != null) {
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = array.getJSONObject(i);
                    OtherSendData data = new OtherSendData();
                    data.id = JsonUtils.getString(json, "id");
                    data.state_name = JsonUtils.getString(json, "status_name");
                    data.pic = parseImages(JsonUtils.getJsonArray(json, "pic"));
                    data.nick = JsonUtils.getString(json, "nick");
                    data.content = JsonUtils.getString(json, "content");
                    data.totalJoin = JsonUtils.getInt(json, "task_totle");
                    data.points = JsonUtils.getString(json, "price");
                    data.time = JsonUtils.getString(json, "date");
                    data.percent = JsonUtils.getString(json, "percentage");
                    data.per = JsonUtils.getInt(json, "percent");

                    data.weiboUrl = JsonUtils.getString(json, "link");
                    data.joins = parseAvatars(JsonUtils.getJsonArray(json, "user"));
                    data.joinNum = JsonUtils.getInt(json, "user_count");
                    data.avatar = JsonUtils.getString(json, "avatar");
                    data.class_name = JsonUtils.getString(json, "class_name");

                    data.paytype = JsonUtils.getInt(json, "paytype");
                    data.is_like = JsonUtils.getInt(json, "is_like");
                    data.like_count = JsonUtils.getInt(json, "like_count");
                    data.is_video = JsonUtils.getInt(json, "is_video");
                    data.video_url = JsonUtils.getString(json, "video_url");
                    data.video_pic = JsonUtils.getString(json, "video_pic");
                    // Existing ids are updated in place; new ones are appended in array order.
                    if (!mergeItem(data, items))
                        items.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts each element to String and uses it for all three image sizes, returning null for an
     * empty array. A non-string element throws ClassCastException, which escapes parseItems'
     * handler and ends in onResponse's catch.
     */
    public List<ImageData> parseImages(JSONArray array) throws JSONException {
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
     * Collects each user object's avatar string by way of an ImageData thumbnail. A missing avatar
     * key throws JSONException, and an empty array gives null.
     */
    public List<String> parseAvatars(JSONArray array) throws JSONException {
        if (array == null) return null;

        int length = array.length();
        List<String> result = new ArrayList<String>();

        for (int i = 0; i < length; i++) {
            JSONObject json = array.getJSONObject(i);
            ImageData data = new ImageData();
            data.thumbnail = json.getString("avatar");
            result.add(data.thumbnail);
        }

        return result.size() > 0 ? result : null;
    }

    /**
     * Calls copy on the first element whose id matches and returns true; false tells the caller to
     * append.
     */
    private <T extends OtherSendData> boolean mergeItem(T data, List<T> items) {
        for (T i : items) {
            if (i.id.equals(data.id)) {
                i.copy(data);
                return true;
            }
        }

        return false;
    }

    /**
     * Changes which list later paging and reply filtering use; nothing is cleared or fetched.
     */
    public void setType(int type) {
        this.type = type;
    }
}
