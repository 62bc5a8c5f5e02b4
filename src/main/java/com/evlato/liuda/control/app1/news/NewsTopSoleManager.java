/*
 * Fetches the same paged top-news list as NewsTopShowManager, with the same request builder and
 * tag, and merges the entries into items by id. displayList is a plain copy of items, refreshed
 * after each successful response. reload() requests page 1 sized to the current count (at least
 * pageSize) and clears items, and loadMore() works out the next page from the count. After each
 * successful parse, listeners receive the string "NewsTopSoleManager". This manager adds no header
 * row and never asks for page 1 again on its own.
 */
package com.evlato.liuda.control.app1.news;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.news.NewsData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.news.NewsTopRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTopSoleManager implements ResponseListener {
    /**
     * NewsTopShowManager registers the same tag string; the handler here ignores its tag argument.
     */
    private static final String[] requestTags = new String[]{"news top show req"};
    private static NewsTopSoleManager instance = new NewsTopSoleManager();
    private ListenerDispatcher listeners;
    private List<NewsData> items;
    private int pageSize = 15;
    private int total = 0;
    /**
     * Copy of items rebuilt after each successful response; callers get this list object itself.
     */
    private List<NewsData> displayList;

    private NewsTopSoleManager() {
        listeners = new ObserverHub();
        HttpManager.getInstance().addListeners(requestTags, this);
        items = new ArrayList<>();
        displayList = new ArrayList<>();
    }

    public List<NewsData> getDisplayList() {
        return displayList;
    }

    public void addListener(StringListener listener) {
        listeners.addListener(listener);

    }

    public void removeListener(StringListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Logs the strings, then dispatches them; any failure is printed and not rethrown.
     */
    public void notifyListeners(String... strings) {
        for (String s : strings) {
            Log.d("NewsTopSoleManager", s);
        }

        listeners.armDispatch();

        try {
            listeners.dispatch(strings);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public static NewsTopSoleManager getInstance() {
        return instance;
    }


    private void clearItems() {
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    public void requestPage(int page, int pageSize) {
        RequestPackage request = NewsTopRequest.build(page, pageSize);
        HttpManager.getInstance().addRequest(request);
    }

    //首次请求时pagesize是传页面总数
    public void reload() {
        int reqPageSize = getItemCount();
        requestPage(1, reqPageSize < pageSize ? pageSize : reqPageSize);
        clearItems();
    }

    /**
     * With 15 items this requests page 2. With 20 items it also requests page 2, and entries
     * already held are updated by id instead of being added again.
     */
    public void loadMore() {
        int reqPage = getItemCount() / pageSize + 1;
        requestPage(reqPage, pageSize);
    }


    @Override
    public void onResponse(String tag, String response) {
        // On an error response nothing changes and no listener is told.
        if (RespErrorManager.hasError(response)) {
            return;
        }
        try {
            JSONObject jobj = new JSONObject(response);
            // A status other than "success" is also ignored without notifying anyone.
            if (jobj.getString("status").equals("success")) {

                JSONArray jarray = jobj.getJSONArray("data");

                total = JsonUtils.getInt(jobj, "total");
                int page = JsonUtils.getInt(jobj, "page");

                parseItems(jarray, items, page);
                displayList.clear();
                displayList.addAll(items);

                notifyListeners("NewsTopSoleManager");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects every array entry into a temporary list before merging, so a JSON error partway
     * through the array leaves list untouched.
     */
    private void parseItems(JSONArray jarray, List<NewsData> list, int page) {
        if (jarray == null) {
            return;
        }

        try {
            int count = jarray.length();

            List<NewsData> newsList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject jobj = jarray.getJSONObject(i);

                NewsData item = new NewsData();
                item.id = JsonUtils.getString(jobj, "id");
                item.style = JsonUtils.getInt(jobj, "sort");
                item.pic = JsonUtils.getString(jobj, "pic");
                item.nick = JsonUtils.getString(jobj, "author");
                item.readNum = JsonUtils.getString(jobj, "read_num");
                item.tag = JsonUtils.getString(jobj, "laber");
                item.title = JsonUtils.getString(jobj, "title");
                item.url = JsonUtils.getString(jobj, "link");
                item.video_type = JsonUtils.getString(jobj, "video_type");
                item.video_time = JsonUtils.getString(jobj, "video_time");
                item.video_url = JsonUtils.getString(jobj, "video_url");
                Log.d("NewsTopSoleManager", "item.id: " + item.id + "   style: " + item.style + " title: " + item.title);
                newsList.add(item);

            }

            // Page 1 is walked backwards with each new item put at index 0, which keeps server
            // order ahead of the older entries. Later pages are appended in order.
            if (page == 1) {
                while (newsList.size() > 0) {
                    NewsData item = newsList.remove(newsList.size() - 1);

                    if (!mergeItem(item, list)) {
                        list.add(0, item);
                    }


                }

            } else {
                for (NewsData item : newsList) {
                    if (!mergeItem(item, list)) {
                        list.add(item);
                    }

                }
            }


            Log.d("NewsTopSoleManager", list.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the first entry with a matching id in place and returns true; false tells the
     * caller to insert the item.
     */
    private <T extends NewsData> boolean mergeItem(T item, List<T> list) {
        boolean merge = false;
        for (T news : list) {
            if (news.id.equals(item.id)) //如果有重复的则覆盖
            {
                news.copy(item);
                merge = true;
                Log.d("NewsTopSoleManager", "has repeat item.id: " + news.id);
                break;
            }
        }

        return merge;
    }

    /**
     * Compares the held count with the last total the server sent. Both start at 0, so it is true
     * before any response.
     */
    public boolean isAllLoaded() {
        return getItemCount() == total;
    }
}
