/*
 * Fetches the activity list and shows it on an ActivitiesListActivity. requestList queues an
 * ActivityListRequest with HttpManager, and the response comes back through onResponse, which the
 * constructor registered. On status "success", the data array is parsed and a new
 * ActivityListAdapter is installed on the activity given to setActivity. That activity must be set
 * before the response arrives, since the adapter is built on it.
 */
package com.evlato.liuda.control.app1.activity;

import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.ActivityData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.common.ActivityListRequest;
import com.evlato.liuda.ui.screen.activities.ActivitiesListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListManager implements ResponseListener {
    private static final String[] REQUEST_TYPES = {
            "get acitivity list req",
    };

    private static ActivityListManager instance;

    private ActivityListAdapter adapter;
    public ActivityListAdapter getAdapter() { return adapter; }

    private ActivityListManager() {
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
    }

    private ActivitiesListActivity activity = null;
    public void setActivity(ActivitiesListActivity activity) { this.activity = activity; }

    public static ActivityListManager getInstance() {
        if (instance == null) {
            synchronized (ActivityListManager.class) {
                if (instance == null) instance = new ActivityListManager();
            }
        }

        return instance;
    }

    public void requestList() {
        RequestPackage request = ActivityListRequest.createActivityListRequest();
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(String requestType, String response) {
        JSONObject json = null;

        try {
            json = new JSONObject(response);

            // getString throws when error is absent, so the catch below is the usual path, not a
            // failure; when error is present, its text is shown as a toast and processing still
            // goes on to the status check.
            if (json.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(json.getString("error").toString());
            }
        } catch(JSONException e) {
            Log.d("ActivityListManager", "no err!!!");
        }

        // json stays null only when the response is not valid JSON, since it is assigned before
        // the error lookup can throw.
        if (json == null) return;

        try {
            String status = json.getString("status");

            if (status.equals("success")) {

                JSONArray data = json.getJSONArray("data");

                List<ActivityData> list = parseActivities(data);
                if (list == null) return;

                adapter = new ActivityListAdapter(activity, R.layout.list_item_flower, list);
                activity.setListAdapter(adapter);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Items with status 0 are dropped. Example: three items with status 1, 0 and 2 give a list of
     * two. Any item missing status, wapurl or pic makes the whole result null, so onResponse keeps
     * the previous adapter.
     */
    private List<ActivityData> parseActivities(JSONArray data) {
        List<ActivityData> activityDataList = null;

        try {
            activityDataList = new ArrayList<ActivityData>();

            int count = data.length();

            for(int i=0; i<count; i++){
                JSONObject item = data.getJSONObject(i);

                ActivityData activityData = new ActivityData(
                        item.getInt("status"), item.getString("wapurl"),
                        item.getString("pic"));

                if(activityData.status ==0)
                    continue;

                activityDataList.add(activityData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            activityDataList = null;
        }

        return activityDataList;
    }
}
