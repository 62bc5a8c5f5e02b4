/*
 * Fetches the number of income-ranking cycles from the server, stores it as total, and notifies
 * registered StringListeners once a successful reply is parsed. A shared instance registers itself
 * with HttpManager when it is created. requestTabs queues the request, and onResponse routes the
 * reply to parseResponse. The static tabs list and indexOfTab give name lookup over IncomeRankTab
 * entries.
 */
package com.evlato.liuda.control.app1.rank;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.rank.IncomeRankCycleRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IncomeRankTabManager implements ResponseListener {
    private static final String[] requestKeys ={
            "income rank current request"
    };
    /**
     * This is created when the class loads. Its constructor registers the request keys, and
     * requestKeys is already set at that point because it is declared above.
     */
    private static IncomeRankTabManager instance = new IncomeRankTabManager();
    private ListenerDispatcher dataManager = new ObserverHub();

    public static int tabCount = 0;
    public static List <IncomeRankTab> tabs = new ArrayList<IncomeRankTab>();

    public static IncomeRankTabManager getInstance() {return instance;}
    /**
     * Starts at 0 and holds the data.cycle value from the last successful reply.
     */
    private int total = 0;


    public void addListener(StringListener listener) {
        dataManager.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dataManager.removeListener(listener);
    }

    public void refresh(String... strings) {
        for (String s : strings) {
            Log.d("IncomeRankTabManager", s);
        }
        dataManager.armDispatch();
        dataManager.dispatch(strings);
    }

    public IncomeRankTabManager() {
        HttpManager.getInstance().addListeners(requestKeys,this);
    }

    public void requestTabs() {
        RequestPackage request = IncomeRankCycleRequest.build();
        HttpManager.getInstance().addRequest(request);
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key) {
            case "income rank current request":
                parseResponse(response);
                break;
        }
    }

    private void parseResponse(String json) {
        // On an error reply handleError returns true, and total keeps its previous value.
        if (RespErrorManager.handleError(json)) return;

        try {
            JSONObject jsonObj = new JSONObject(json);
            String status = jsonObj.getString("status");

            if (status.equals("success")) {
                JSONObject object = JsonUtils.getJsonObject(jsonObj,"data");
                // total is updated, and listeners are notified, only when status is "success". Any
                // exception is caught below without a refresh.
                total = JsonUtils.getInt(object,"cycle");
                LogUtils.logWarning("IncomeRankTabManager","total : " + total);
                refresh("IncomeRankTabManager");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A linear scan that returns the index of the first tab whose name equals the argument, or -1
     * when none does. For example, an empty tabs list gives -1.
     */
    public static int indexOfTab(String name) {
        for (int i = 0; i < tabs.size(); ++i) {
            if (tabs.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static class IncomeRankTab {
        public int rank = 0;
        public String name = "";
        public String detail = "";

        public IncomeRankTab(int rank, String name, String detail) {
            this.rank = rank;
            this.name = name;
            this.detail = detail;
        }
    }
}
