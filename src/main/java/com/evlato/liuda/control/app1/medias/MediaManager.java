/*
 * Keeps the user's own media accounts for three platform type codes (0, 2 and 4) and pages them in
 * from the server. refresh and loadMore build a request for the current platType through
 * MyMediaListRequest and queue it on HttpManager. onResponse, registered in the constructor under
 * requestTags, parses each reply into the fetched list for the plattype that the reply names,
 * copies that list into the matching displayed list and then calls every StringListener. Each type
 * has two lists: the fetched list gathers pages and drops duplicate ids, and the displayed list
 * returned by the getters is refilled from it on every reply. Both refresh and loadMore read
 * platType, so set it with setPlatType first.
 */
package com.evlato.liuda.control.app1.medias;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.gzh.MyMediaListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaManager implements ResponseListener {
    private static MediaManager instance;

    private static final String[] requestTags = {"my media list req"};
    /**
     * Lists handed out by the getters. onResponse clears and refills them in place, so a caller
     * holding one of these references sees new contents without fetching it again.
     */
    private List<MediaData> mediasType0;
    private List<MediaData> mediasType2;
    private List<MediaData> mediasType4;
    /**
     * Parsed accounts gathered across pages for each type. getCurrentCount reads their size to
     * work out paging, and clearCurrent empties one on refresh.
     */
    private List<MediaData> fetchedMediasType0;
    private List<MediaData> fetchedMediasType2;
    private List<MediaData> fetchedMediasType4;
    private List<StringListener> listeners;
    /**
     * Platform type code used for new requests and for counting. Codes 0, 2 and 4 have lists; any
     * other value is sent as is but is counted against type 0.
     */
    private int platType = 0;
    /**
     * Page size used by loadMore, and the smallest size refresh will ask for.
     */
    private int pageSize = 20;

    public List<MediaData> getMediasType0() {
        return mediasType0;
    }

    public List<MediaData> getMediasType2() {
        return mediasType2;
    }

    public List<MediaData> getMediasType4() {
        return mediasType4;
    }

    /**
     * A listener that is already registered is ignored, so each listener is called once per reply.
     */
    public void addListener(StringListener strListener) {
        if (!listeners.contains(strListener)) {
            listeners.add(strListener);
        }
    }

    public void removeListener(StringListener strListener) {
        if (listeners.contains(strListener)) {
            listeners.remove(strListener);
        }
    }

    /**
     * Runs after every reply that parses, whatever plattype it carried; null entries are skipped.
     */
    public void notifyListeners() {
        for (StringListener listener : listeners) {
            if (listener != null)
                listener.onStrings();
        }
    }

    /**
     * Creates the single instance on first call, and that is when the constructor registers with
     * HttpManager.
     */
    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Size of the fetched list for platType; an unknown type falls back to type 0's list.
     */
    public int getCurrentCount() {
        int count = 0;
        switch (platType) {
            case 0:
                count = fetchedMediasType0.size();
                break;
            case 2:
                count = fetchedMediasType2.size();
                break;
            case 4:
                count = fetchedMediasType4.size();
                break;
            default:
                count = fetchedMediasType0.size();
                break;
        }
        return count;
    }

    /**
     * Empties both lists of all three types without notifying listeners.
     */
    public void clearAll() {
        fetchedMediasType0.clear();
        mediasType0.clear();

        fetchedMediasType4.clear();
        mediasType4.clear();

        fetchedMediasType2.clear();
        mediasType2.clear();

    }

    /**
     * Unlike getCurrentCount, an unknown type clears nothing here.
     */
    private void clearCurrent() {
        switch (platType) {
            case 0:
                fetchedMediasType0.clear();
                break;
            case 2:
                fetchedMediasType2.clear();
                break;
            case 4:
                fetchedMediasType4.clear();
                break;
            default:
                break;
        }
    }

    public void requestPage(int pageNum, int pageSize) {
        RequestPackage pkg = MyMediaListRequest.buildMyMediaList(pageNum, pageSize, platType);
        HttpManager.getInstance().addRequest(pkg);
    }

    /**
     * Reloads everything shown so far in one request from page 1. With 47 fetched the request asks
     * for 47 items; with 5 fetched it asks for 20, so a refresh never asks for less than one page.
     */
    public void refresh() {
        int count = getCurrentCount();

        int size = count < pageSize ? pageSize : count;
        requestPage(1, size);
        // The fetched list is emptied after the request is queued. Because parseMedias skips ids
        // already present, the reply then rebuilds this list instead of being dropped as
        // duplicates.
        clearCurrent();
    }

    public void loadMore() {

        // Integer division picks the next page: 40 fetched gives page 3. With 45 fetched it also
        // gives page 3, whose first five items are already held and are skipped by containsMedia.
        int pageNum = getCurrentCount() / pageSize + 1;
        requestPage(pageNum, pageSize);

    }


    private MediaManager() {
        HttpManager.getInstance().addListeners(requestTags, this);

        fetchedMediasType0 = new ArrayList<MediaData>();
        mediasType0 = new ArrayList<MediaData>();

        fetchedMediasType2 = new ArrayList<MediaData>();
        mediasType2 = new ArrayList<MediaData>();

        fetchedMediasType4 = new ArrayList<MediaData>();
        mediasType4 = new ArrayList<MediaData>();

        listeners = new ArrayList<>();
    }

    @Override
    public void onResponse(String tag, String response) {
        // If the body is not JSON, jResponse stays null. The getJSONArray call below then throws,
        // the broad catch prints it, and listeners are not notified.
        JSONObject jResponse = null;
        try {
            jResponse = new JSONObject(response);
            // getString throws JSONException when err or msg is absent; that case is logged in the
            // catch below.
            if (jResponse.has("error")) {
                CalloutManager.getInstance().showHtmlToast(jResponse.getString("error").toString());
            }
            if (jResponse.getString("err") != null) {
                CalloutManager.getInstance().showHtmlToast(jResponse.getString("msg").toString());
            }
        } catch (JSONException e) {
            Log.d("MyMediaManager", "no err!!!");

        }
        try {
            // A reply without list or plattype ends here with no list changed and no notification.
            JSONArray accounts = jResponse.getJSONArray("list");

            if (accounts != null) {

                // The reply's own plattype chooses the list, not the current platType. A reply for
                // a type the user has since switched away from still lands in its own list.
                switch (jResponse.getInt("plattype")) {
                    case 0:
                        parseMedias(accounts, fetchedMediasType0);
                        // The displayed list is refilled from the fetched one, so it holds every
                        // page received so far, in arrival order.
                        mediasType0.clear();
                        mediasType0.addAll(fetchedMediasType0);
                        break;
                    case 2:
                        parseMedias(accounts, fetchedMediasType2);
                        mediasType2.clear();
                        mediasType2.addAll(fetchedMediasType2);
                        break;
                    case 4:
                        parseMedias(accounts, fetchedMediasType4);
                        mediasType4.clear();
                        mediasType4.addAll(fetchedMediasType4);
                        break;
                    default:
                        break;
                }
            }
            notifyListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends accounts to the given list. If any required field is missing from an item, the
     * exception leaves the loop: items before it are kept and the rest of that page is dropped.
     */
    private void parseMedias(JSONArray medias, List<MediaData> fetchedMediasType) {

        try {
            int len = medias.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = medias.getJSONObject(i);
                MediaData mediaData = new MediaData();
                mediaData.id = obj.getString("id");
                mediaData.nick = obj.getString("nick");
                mediaData.plattype = obj.getInt("plattype");
                mediaData.common_status = obj.getString("common_status");
                mediaData.avatar = obj.getString("avatar");
                mediaData.platid = obj.getString("platid");
                mediaData.mediastatus = obj.getInt("mediastatus");
                //包含client说明已授权成功
                if (mediaData.plattype == 0) {
                    // Only type 0 reads an expiry. If accesstoken, client or expire is absent,
                    // hasClient is set false and expire keeps its value from construction.
                    try {
                        mediaData.expire = obj.getJSONObject("accesstoken").getJSONObject("client").getLong("expire");
                        mediaData.hasClient = true;
                    } catch (Exception e) {
                        mediaData.hasClient = false;
                        e.printStackTrace();
                    }
                }
                Log.d("MyMediaManager", mediaData.id + mediaData.nick + mediaData.plattype + mediaData.common_status + mediaData.avatar + mediaData.hasClient);
                // Checks the id against what earlier pages have already added.
                if (!containsMedia(mediaData, fetchedMediasType)) {
                    fetchedMediasType.add(mediaData);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Linear scan that compares ids with equals. Parsing a page of n items against m held ones
     * therefore costs about n times m comparisons.
     */
    private boolean containsMedia(MediaData item, List<MediaData> list) {
        boolean contains = false;
        for (MediaData i : list) {
            if (i.id.equals(item.id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }
}
