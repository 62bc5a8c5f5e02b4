/*
 * Keeps paged lists of task entries for three kinds (1, 2 and 4), fills them from server replies
 * and tells registered listeners when fresh data is ready. A single shared instance registers with
 * HttpManager for one reply topic when it is created. refreshFirstPage and loadNextPage queue
 * requests for whichever kind setType last selected, and onResponse merges each matching reply
 * into that kind's working list. After each merge the working list is copied into the kind's cache
 * list, which callers read through the getCache methods, and the listener registry is then armed
 * and dispatched.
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
import com.evlato.liuda.netWork.request.OriginalTaskListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原创任务的数据管理器
 * 当有新数据时通知监听者
 */
public class OtherSendManager3 implements ResponseListener {
    /**
     * Reply topic this manager listens on; it is handed to HttpManager once, in the constructor.
     */
    private static final String[] topics = new String[]{"points yc other send req"};
    private static OtherSendManager3 instance = null;
    /**
     * pageSize sets both the page length used by loadNextPage and the minimum size asked for by
     * refreshFirstPage.
     */
    private int offset = 0, pageSize = 20;
    /**
     * Selects which list the paging, sizing and clearing methods act on; for values other than 1,
     * 2 or 4, getCurrentSize reports list1's size and clearCurrentList does nothing.
     */
    private int type = 1; // 当前的类型
    /**
     * Working lists, one per kind, that replies are merged into; entries keep their position and
     * are updated in place when a reply repeats an id.
     */
    private List<OtherSendData> list1, list2, list4;//单独的列表，一种一个
    /**
     * Snapshots of the working lists, rebuilt after each reply; the getters return these same list
     * objects, so holders see later refills.
     */
    private List<OtherSendData> cache1, cache2, cache4;
    /**
     * Holds the StringListener objects that subscribe notifies.
     */
    private ListenerDispatcher registry = new ObserverHub();

    private OtherSendManager3() {
        // Registers this instance for the reply topic so onResponse receives the replies to
        // requests queued by requestPage.
        HttpManager.getInstance().addListeners(topics, this);
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list4 = new ArrayList<>();

        cache1 = new ArrayList<>();
        cache2 = new ArrayList<>();
        cache4 = new ArrayList<>();
    }

    public List<OtherSendData> getCache1() {
        return cache1;
    }

    public List<OtherSendData> getCache2() {
        return cache2;
    }

    public List<OtherSendData> getCache4() {
        return cache4;
    }

    public void addListener(StringListener listener) {
        this.registry.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        this.registry.removeListener(listener);
    }

    /**
     * Logs each given name, then arms the registry and dispatches the names to it; onResponse
     * calls this with a single name after every successful merge.
     */
    public void subscribe(String... topics) {
        for (String str : topics) {
            Log.d("YcOtherSendManager", str);
        }
        registry.armDispatch();
        registry.dispatch(topics);
    }

    /**
     * 单例模式
     */
    public static OtherSendManager3 getInstance() {
        // The unsynchronized check skips locking once the instance exists, and the second check
        // inside the lock stops two threads that both saw null from building two managers that
        // would each register with HttpManager.
        if (instance == null) {
            synchronized (OtherSendManager3.class) {
                if (instance == null) {
                    instance = new OtherSendManager3();
                }
            }
        }
        return instance;
    }

    /**
     * Changing the kind clears and refetches nothing; it only redirects later requests and makes
     * replies for the previous kind be ignored.
     */
    public void setType(int type) {
        this.type = type;
    }

    private void clearCurrentList() {
        switch (this.type) {
            case 1:
                list1.clear();
                break;
            case 2:
                list2.clear();
                break;
            case 4:
                list4.clear();
                break;
        }
    }

    public int getCurrentSize() {
        int s = 0;
        switch (this.type) {
            case 1:
                s = list1.size();
                break;
            case 2:
                s = list2.size();
                break;
            case 4:
                s = list4.size();
                break;
            default:
                s = list1.size();
                break;
        }
        return s;
    }

    public void requestPage(int page, int pageSize) {
        RequestPackage rp = OriginalTaskListRequest.build(type, page, pageSize);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * 刷新这个页面
     */
    public void refreshFirstPage() {
        // The size must be read before clearCurrentList empties the list. With pageSize 20, 45
        // loaded entries refetch page 1 with size 45, while 5 entries refetch page 1 with size 20.
        int len = getCurrentSize();
        requestPage(1, len < this.pageSize ? this.pageSize : len);
        // The list is emptied after the request is queued, so the reply fills it afresh instead of
        // merging into old entries.
        clearCurrentList();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        int len = getCurrentSize();
        // Integer division gives the page after the last full one: 40 entries give page 3, and 45
        // entries also give page 3, so a partly filled page is fetched again and its repeated ids
        // are merged by replaceIfExists.
        int p = len / this.pageSize + 1;
        requestPage(p, this.pageSize);
    }

    /**
     * 收到服务器回复后要进行的操作
     *
     * @param id
     * @param response
     */
    @Override
    public void onResponse(String id, String response) {
        // Replies flagged by RespErrorManager are dropped without touching any list or notifying
        // anyone.
        if (RespErrorManager.handleError(response))
            return;
        try {
            // A malformed envelope throws before any list changes and ends in the catch below with
            // no notification.
            JSONObject json = new JSONObject(response);
            if (json.getString("status").equals("success")) {
                JSONArray dataArray = json.getJSONArray("data");
                // The reply carries its own kind; comparing it with the current kind drops replies
                // that arrive after setType has switched to another list.
                int type = json.getInt("type");
                Log.d("YcOtherSendManager", "type: " + type + "   manager type: " + this.type);
                if (this.type != type)
                    return;
                // Each case merges into the kind's working list and then rebuilds its cache as a
                // full copy; listeners are notified afterwards even when the type matches none of
                // the cases.
                switch (type) {
                    case 1:
                        parseItems(dataArray, list1);

                        cache1.clear();
                        cache1.addAll(list1);
                        break;
                    case 2:
                        parseItems(dataArray, list2);

                        cache2.clear();
                        cache2.addAll(list2);
                        break;
                    case 4:
                        parseItems(dataArray, list4);

                        cache4.clear();
                        cache4.addAll(list4);
                        break;
                }
                //有数据要更新
                subscribe("YcOtherSendManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one entry per array element and merges it by id into the given list; a null array
     * adds nothing, and a JSONException stops the loop while keeping entries already added.
     */
    private void parseItems(JSONArray array, List<OtherSendData> list) {
        try {
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    OtherSendData data = new OtherSendData();
                    data.id = JsonUtils.getString(object, "id");
                    data.state_name = JsonUtils.getString(object, "status_name");
                    data.pic = parseImages(JsonUtils.getJsonArray(object, "pic"));
                    data.nick = JsonUtils.getString(object, "nick");
                    data.content = JsonUtils.getString(object, "content");
                    data.totalJoin = JsonUtils.getInt(object, "task_totle");
                    data.points = JsonUtils.getString(object, "price");
                    data.time = JsonUtils.getString(object, "date");
                    data.percent = JsonUtils.getString(object, "percentage");
                    data.per = JsonUtils.getInt(object, "percent");
                    data.weiboUrl = JsonUtils.getString(object, "link");
                    data.joins = parseUsers(JsonUtils.getJsonArray(object, "user"));
                    data.joinNum = JsonUtils.getInt(object, "user_count");

                    data.avatar = JsonUtils.getString(object, "avatar");
                    data.class_name = JsonUtils.getString(object, "class_name");
                    data.paytype = JsonUtils.getInt(object, "paytype");
                    data.is_like = JsonUtils.getInt(object, "is_like");
                    data.like_count = JsonUtils.getInt(object, "like_count");

                    data.is_video = JsonUtils.getInt(object, "is_video");
                    data.video_url = JsonUtils.getString(object, "video_url");
                    data.video_pic = JsonUtils.getString(object, "video_pic");

                    // An entry whose id is already present overwrites the old one through copy, so
                    // overlapping pages do not produce duplicates.
                    if (!replaceIfExists(data, list)) {
                        list.add(data);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element is one image address used for all three sizes; a null or empty array yields
     * null rather than an empty list.
     */
    public List<ImageData> parseImages(JSONArray array) throws JSONException {
        if (array == null)
            return null;
        int len = array.length();
        List<ImageData> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            String str = (String) array.get(i);
            ImageData data = new ImageData();
            data.thumbnail = str;
            data.bmiddle = str;
            data.square = str;
            list.add(data);
        }
        return list.size() > 0 ? list : null;
    }

    /**
     * Collects the avatar string of each user object; null comes back for a missing or empty
     * array, and a user object without an avatar throws JSONException to the caller.
     */
    public List<String> parseUsers(JSONArray array) throws JSONException {
        List<String> list = null;
        if (array != null) {
            int len = array.length();
            list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject ob = array.getJSONObject(i);
                ImageData data = new ImageData();
                data.thumbnail = ob.getString("avatar");
                list.add(data.thumbnail);
            }
            if (list.size() == 0) {
                list = null;
            }
        }
        return list;
    }

    /**
     * Linear search by id; on a match the existing object is updated in place, keeping its
     * position and identity, and true is returned.
     */
    private <T extends OtherSendData> boolean replaceIfExists(T item, List<T> list) {
        for (T pi : list) {
            if (pi.id.equals(item.id)) {
                pi.copy(item);
                return true;
            }
        }
        return false;
    }

}
