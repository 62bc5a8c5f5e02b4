/*
 * Downloads a list of per-platform media user entries, keeps it in two lists and answers lookups
 * by platform type or platform name. requestMediaUsers queues the request. onResponse parses a
 * successful reply into parsedUsers, copies it into mediaUsers and notifies StringListeners with
 * "MediaUserManager". findByPlatType reads parsedUsers, while hasNoActiveUser and getMediaUsers
 * read mediaUsers, so clearParsed alone empties only the former.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.MediaUserData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.MediaUserRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUserManager implements ResponseListener {
    private static final String requestTag1 = "media user request";
    private static final String[] requestTags = {requestTag1};

    private static MediaUserManager instance = new MediaUserManager();
    private ListenerDispatcher loader = new ObserverHub();
    /**
     * Rebuilt on each successful reply before being copied into mediaUsers.
     */
    private List<MediaUserData> parsedUsers = new ArrayList<>();

    public List<MediaUserData> getMediaUsers() {
        return mediaUsers;
    }

    /**
     * Cleared and refilled in place on each success, so a list obtained earlier from getMediaUsers
     * shows the new entries.
     */
    private List<MediaUserData> mediaUsers = new ArrayList<>();

    private MediaUserManager() {
        HttpManager.getInstance().addListeners(requestTags, this);
    }

    public static MediaUserManager getInstance() {
        if (instance == null) {
            synchronized (MediaUserManager.class) {
                if (instance == null) {
                    instance = new MediaUserManager();
                }
            }
        }
        return instance;
    }

    public void addListener(StringListener listener) {
        loader.addListener(listener);
    }


    public void removeListener(StringListener listener) {
        loader.removeListener(listener);
    }


    public void refresh(String... tag) {
        for (String t : tag) {
            Log.d("MediaUserManager", t);
        }
        loader.armDispatch();
        loader.dispatch(tag);
    }


    public void requestMediaUsers() {
        RequestPackage request = MediaUserRequest.build();
        HttpManager.getInstance().addRequest(request);
    }

    public void clearParsed() {
        parsedUsers.clear();
    }

    @Override
    public void onResponse(String tag, String result) {
        // The tag is not checked because only one is registered. Flagged error replies and
        // non-success statuses leave both lists unchanged.
        if (RespErrorManager.hasError(result)) {
            return;
        }
        try {
            JSONObject source = new JSONObject(result);

            if (source.getString("status").equals("success")) {
                clearParsed();
                parseUsers(JsonUtils.getJsonArray(source, "data"), parsedUsers);
                mediaUsers.clear();
                mediaUsers.addAll(parsedUsers);
                refresh("MediaUserManager");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void parseUsers(JSONArray jsonMedias, List<MediaUserData> medias) {
        // A null array adds nothing. A JSONException partway through stops the loop but keeps the
        // entries added before it, and onResponse still copies and announces those.
        if (jsonMedias == null) return;
        try {
            int len = jsonMedias.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonUser = jsonMedias.getJSONObject(i);
                MediaUserData u = new MediaUserData();

                u.count = JsonUtils.getInt(jsonUser, "count");
                u.platname = JsonUtils.getString(jsonUser, "platname");
                u.plattype = JsonUtils.getInt(jsonUser, "plattype");
                u.classid = JsonUtils.getInt(jsonUser, "classid");

                medias.add(u);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public MediaUserData findByPlatType(int platType) {
        // Returns the first entry with a matching plattype, or null when none matches or nothing
        // has been parsed yet.
        for (int i = 0; i < parsedUsers.size(); i++) {
            if (parsedUsers.get(i).plattype == platType) {
                return parsedUsers.get(i);
            }
        }
        return null;
    }

    public boolean hasNoActiveUser(String pingtaiName) {
        // Starts at true and turns false at the first entry with the given platname and a positive
        // count. For example, entries ("A", 0) and ("A", 3) give false for "A", and an empty list
        // gives true. pingtaiName must be non-null.
        boolean b = true;
        for (int i = 0; i < MediaUserManager.getInstance().getMediaUsers().size(); i++) {
            MediaUserData data = MediaUserManager.getInstance().getMediaUsers().get(i);
            if(pingtaiName.equals(data.platname)&&data.count>0) {
                b=false;
                break;
            }
        }
        return b;
    }
}
