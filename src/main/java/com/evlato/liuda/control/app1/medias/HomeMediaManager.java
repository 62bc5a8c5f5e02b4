/*
 * Keeps four lists filled from HTTP responses and tells observers when one of them changes. The
 * singleton's constructor registers it with HttpManager for the four request type strings, and
 * HttpManager then calls onResponse, which routes each response by type to a parser. Each parser
 * ignores error responses and requires status "success". It then merges the "data" array into a
 * staging list by id, copies that into the exposed list and dispatches a change message through
 * the ObserverHub. Exposed lists are live objects whose contents are replaced in place.
 */
package com.evlato.liuda.control.app1.medias;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.HomeMediaData;
import com.evlato.liuda.model.points.MokaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.MokaListRequest;
import com.evlato.liuda.netWork.media.SelfPortraitMediaRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMediaManager implements ResponseListener {
    private static HomeMediaManager instance = null;

    /**
     * Each string must match a case label in onResponse exactly; a registered type with no
     * matching label falls into the default branch and is dropped.
     */
    private static final String[] requestTypes = new String[]{
            "media index req",
            "self media req",
            "point rank list req",
            "excellent self media req"
    };

    /**
     * Listeners added through addListener receive every change message sent by requestData.
     */
    private ListenerDispatcher dispatcher = new ObserverHub();

    public static HomeMediaManager getInstance() {
        if (instance == null) {
            synchronized (HomeMediaManager.class) {
                if (instance == null) {
                    instance = new HomeMediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registration happens here, so no response reaches this manager until getInstance has run
     * once.
     */
    private HomeMediaManager() {
        HttpManager.getInstance().addListeners(requestTypes,this);
        indexTemp = new ArrayList<>();
        mediaTemp = new ArrayList<>();
        rankTemp = new ArrayList<>();
        excellentTemp = new ArrayList<>();

        mediaIndex = new ArrayList<>();
        mediaList = new ArrayList<>();
        rankList = new ArrayList<>();
        excellentList = new ArrayList<>();
    }

    public void addListener(StringListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dispatcher.removeListener(listener);
    }
    /**
     * Every parser calls this with the tag "HomeMediaManager" and a message naming the list that
     * changed, such as "media list change". The dispatcher is armed before each dispatch.
     */
    public void requestData(String... args) {
        for(String s : args) Log.d("HomeMediaManager",s);
        dispatcher.armDispatch();
        dispatcher.dispatch(args);
    }

    /**
     * Enqueues the package built by SelfPortraitMediaRequest; its answer comes back later through
     * onResponse.
     */
    public void requestMediaIndex() {
        RequestPackage p = SelfPortraitMediaRequest.create();
        HttpManager.getInstance().addRequest(p);
    }

    public void requestPointRank() {
        RequestPackage p = MokaListRequest.create();
        HttpManager.getInstance().addRequest(p);
    }

    @Override
    public void onResponse(String request, String response) {
        switch (request) {
            case "media index req":
                parseMediaIndex(response);
                break;
            case "self media req":
                parseSelfMediaList(response);
                break;
            case "point rank list req":
                parseRankList(response);
                break;
            case "excellent self media req":
                parseExcellentMedia(response);
                break;
            default:
                break;
        }
    }

    /**
     * Parsed entries land in these staging lists first, merged by id, and are then copied into the
     * exposed lists below.
     */
    private List<HomeMediaData> indexTemp;
    private List<HomeMediaData> mediaTemp;
    private List<HomeMediaData> rankTemp;
    private List<MokaData> excellentTemp;

    private List<HomeMediaData> mediaIndex;
    private List<HomeMediaData> mediaList;
    private List<HomeMediaData> rankList;
    private List<MokaData> excellentList;

    /**
     * Returns the live list, whose contents are swapped after each successful self media response.
     */
    public List<HomeMediaData> getMediaList() {
        return mediaList;
    }

    public List<MokaData> getExcellentList() {
        return excellentList;
    }

    /**
     * Unlike parseRankList, this does not clear excellentTemp first. Entries from earlier
     * responses remain, and a repeated id updates the existing entry instead of adding another.
     */
    private void parseExcellentMedia(String response) {
        // Any exception while reading the response, such as a missing "status" or "data" key, is
        // caught below and leaves the exposed list and observers untouched.
        if(!RespErrorManager.hasError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if(status.equals("success")) {
                    parseMokaArray(json.getJSONArray("data"),excellentTemp);
                    excellentList.clear();
                    excellentList.addAll(excellentTemp);
                    requestData("HomeMediaManager","execllent media change");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseRankList(String response) {
        if(!RespErrorManager.hasError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if(status.equals("success")) {
                    // Clearing the staging list first makes the rank list mirror only the latest
                    // response, in the response's own order.
                    rankTemp.clear();
                    parseMediaArray(json.getJSONArray("data"),rankTemp);
                    rankList.clear();
                    rankList.addAll(rankTemp);
                    requestData("HomeMediaManager","rank list change");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The staging list is kept across responses. If mediaTemp holds ids "1" and "2" and a response
     * brings "2" and "3", entry "2" is updated in place and "3" is appended, giving 1, 2, 3.
     */
    private void parseSelfMediaList(String response) {
        if(!RespErrorManager.hasError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if(status.equals("success")) {
                    parseMediaArray(json.getJSONArray("data"),mediaTemp);
                    mediaList.clear();
                    mediaList.addAll(mediaTemp);
                    requestData("HomeMediaManager","media list change");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same flow as parseSelfMediaList, feeding mediaIndex and dispatching "media index
     * change".
     */
    private void parseMediaIndex(String response) {
        if(!RespErrorManager.hasError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if(status.equals("success")) {
                    parseMediaArray(json.getJSONArray("data"),indexTemp);
                    mediaIndex.clear();
                    mediaIndex.addAll(indexTemp);
                    requestData("HomeMediaManager","media index change");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entries are appended or merged into data, never removed. A JSONException from getJSONObject
     * ends the loop and keeps the entries added so far.
     */
    private void parseMediaArray(JSONArray array, List<HomeMediaData> data) {
        try {
            int len = array.length();
            for(int i = 0; i < len; i++) {
                JSONObject medias = array.getJSONObject(i);
                HomeMediaData media = new HomeMediaData();
                media.id = JsonUtils.getString(medias,"id");
                media.nick = JsonUtils.getString(medias,"nick");
                media.avatar = JsonUtils.getString(medias,"avatar");
                // The inner try lets an entry keep its id, nick and avatar even if reading one of
                // these four later fields throws; fields after the failing one stay unset.
                try {
                    media.friend_des = JsonUtils.getString(medias, "friend_des");
                    media.classname = JsonUtils.getString(medias, "classname");
                    media.platid = JsonUtils.getString(medias,"platid");
                    media.img_max = JsonUtils.getString(medias,"img_max");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resolves to the HomeMediaData overload of mergeMedia, because data is a
                // List<HomeMediaData>.
                if(!mergeMedia(media,data)){
                    data.add(media);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Copies into the entry with the same id; false if there is none
    private <T extends HomeMediaData> boolean mergeMedia(T media,List<T> medias) {
        // A linear scan, so merging a response of n entries into a list of m costs about n times m
        // comparisons.
        for(T m : medias) {
            if(m.id.equals(media.id)) {
                m.copy(media);
                return true;
            }
        }
        return false;
    }


    /**
     * Reads the response keys title, laber, summary and brand_num into name, tags, desc and
     * brands; id and pic keep their names. Merging by id works as in parseMediaArray.
     */
    private void parseMokaArray(JSONArray array, List<MokaData> data) {
        try {
            int len = array.length();
            for(int i = 0; i < len; i++) {
                JSONObject medias = array.getJSONObject(i);
                MokaData moka = new MokaData();
                moka.id = JsonUtils.getString(medias,"id");
                moka.name = JsonUtils.getString(medias,"title");
                moka.tags = JsonUtils.getString(medias,"laber");

                moka.desc = JsonUtils.getString(medias,"summary");
                moka.brands = JsonUtils.getString(medias,"brand_num");
                moka.pic = JsonUtils.getString(medias,"pic");
                // Resolves to the MokaData overload of mergeMedia, because data is a
                // List<MokaData>.
                if(!mergeMedia(moka,data)){
                    data.add(moka);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Copies into the entry with the same id; false if there is none
    private <T extends MokaData> boolean mergeMedia(T media,List<T> medias) {
        for(T m : medias) {
            if(m.id.equals(media.id)) {
                m.copy(media);
                return true;
            }
        }
        return false;
    }


}
