/*
 * Holds the current user's "my page" profile in one MyInfoData object and tells registered
 * StringListener observers when it changes. requestInfo queues a user-info request through
 * HttpManager. The reply comes back through onResponse under the key registered in the
 * constructor. parseInfo refills the shared object, and refresh then dispatches "MyInfoManager" to
 * the listeners, who read the data with getInfo. Because the constructor registers with
 * UserDataManager, onLogout empties the data.
 */
package com.evlato.liuda.control.app2.myInfo;

import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.model.app2.mys.MyInfoData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.user2.UserInfoRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

/**
 * 我的页面数据管理
 */
public class MyInfoManager implements LifecycleListener, ResponseListener{
    /**
     * HttpManager routes responses to this object under these keys. onResponse switches on the
     * same literal, so the two must change together.
     */
    private static final String[] requestKeys = new String[]{"app2 my info req"};
    /**
     * Created eagerly when the class loads, so the null checks in getInstance only matter if this
     * field is ever reset.
     */
    private static MyInfoManager instance = new MyInfoManager();

    private ListenerDispatcher controller;
    private MyInfoData info;

    private MyInfoManager() {
        controller = new ObserverHub();
        UserDataManager.getInstance().addListener(this);

        // The same instance is reused for the manager's whole life, so anyone holding the result
        // of getInfo sees later updates in place.
        info = new MyInfoData();
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public static MyInfoManager getInstance() {
        if (instance == null) {
            synchronized (MyInfoManager.class) {
                if (instance == null) {
                    instance = new MyInfoManager();
                }
            }
        }
        return instance;
    }

    public void addListener(StringListener listener) {
        controller.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        controller.removeListener(listener);
    }

    /**
     * Logs each parameter, arms the dispatcher and then hands the parameters to the listeners.
     * armDispatch runs before dispatch on every call.
     */
    public void refresh(String ...param) {
        for (int i = 0, length = param.length; i < length; i++) {
            Log.d("MyInfoManager", "update param:" + param[i]);
        }
        controller.armDispatch();
        controller.dispatch(param);
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key) {
            case "app2 my info req":
                parseInfo(response);
                break;
        }
    }

    private void parseInfo(String response) {
        // When handleError returns true, the response has been treated as an error and nothing is
        // parsed.
        if (RespErrorManager.handleError(response)) {
            return;
        }

        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("success")) {
                JSONObject data = object.getJSONObject("data");
                if (data == null) {
                    return;
                }

                // clear() runs first, and then each field below is assigned from this response.
                info.clear();
                info.nick = JsonUtils.getString(data, "username");
                info.mobile = JsonUtils.getString(data, "mobile");
                info.cash = JsonUtils.getString(data, "balance");
                info.freeze = JsonUtils.getString(data, "freeze");
                info.paying = JsonUtils.getInt(data, "unpay_count");
                info.working = JsonUtils.getInt(data, "working");
                info.complete = JsonUtils.getInt(data, "complete");

                info.contact = JsonUtils.getString(data, "contact");
                info.email = JsonUtils.getString(data, "email");
                info.qq = JsonUtils.getString(data, "qq");
                info.company = JsonUtils.getString(data, "company");
                info.goodstype = JsonUtils.getString(data, "goodstype");

                // 信用度等级只显示去除首字符后的部分
                info.credit_score = JsonUtils.getString(data, "credit_score");
                info.credit_level = JsonUtils.getString(data, "credit_level");
                if (!StringTools.isBlank(info.credit_level)) {
                    // Drops only the first character, and only when the level is not blank. For
                    // example, "A12" becomes "12".
                    info.credit_level = info.credit_level.substring(1);
                }

                // Listeners are notified only after a successful parse. Error and non-success
                // responses produce no dispatch.
                refresh("MyInfoManager");
            }
        } catch(final Exception e) {

        }
    }

    /**
     * Returns nothing. The result arrives later through onResponse.
     */
    public void requestInfo() {
        RequestPackage request = UserInfoRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    public MyInfoData getInfo() {
        return  info;
    }

    @Override
    public void onLogout() {
        // Clears in place instead of replacing the object, so references obtained from getInfo see
        // the emptied data.
        info.clear();
    }

    @Override
    public void onLogin() {
    }
}
