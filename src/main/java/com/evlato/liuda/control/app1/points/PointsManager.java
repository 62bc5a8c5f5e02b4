/*
 * Holds the user's points and daily sign-in state from the server and shows a sign-in result
 * dialog. requestPointInfo and requestSign queue requests with HttpManager, and replies come back
 * to onResponse by request name. The handlers copy the JSON into this singleton's fields and then
 * notify the StringListeners added through addListener with the tag "GetPointInfoManager". A
 * successful sign-in reply also posts a dialog description on EventBridge, and the dialog's
 * buttons notify the listeners again. needSign combines the server's sign flag with the time of
 * the last locally sent sign request.
 */
package com.evlato.liuda.control.app1.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.SignInfoRequest;
import com.evlato.liuda.netWork.request.SignInReq;
import com.evlato.liuda.ui.screen.points.SignActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsManager implements LifecycleListener , ResponseListener {
    /**
     * These strings must match the cases in onResponse.
     */
    private static final String[] requestNames = {"get point info req", "sign req"};

    /**
     * Created when the class loads, so the null checks in getInstance find the field already set.
     */
    private static PointsManager instance = new PointsManager();

    /**
     * Listeners notified by sendRequest with the manager's tag.
     */
    private ListenerDispatcher registry;

    // 用户的总积分
    private int allPoint = 0;
    // 今天是否签到
    private int isSigned = 0;
    // 签到后积分变化情况
    private int afterPoint = 0;
    // 累计签到天数
    private int signDay = 0;
    private String defeatText = "";

    // 积分列表
    private List<String> pointList;

    // 当前为几级用户
    private String rank = "";

    //今日得到的积分数量
    private int integral = 0;

    // 上次签到时间
    private long lastSignTime = 0;

    /**
     * Registers for both request names. pointList starts empty, so getPointList is never null
     * before the first reply.
     */
    private PointsManager() {
        registry = new ObserverHub();

        // 注册监听事件
        HttpManager.getInstance().addListeners(requestNames, this);

        pointList = new ArrayList<>();
    }

    public static PointsManager getInstance() {
        if (instance == null) {
            synchronized (PointsManager.class) {
                if (instance == null) {
                    instance = new PointsManager();
                }
            }
        }
        return instance;
    }

    public void addListener(StringListener listener) {
        registry.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        this.registry.removeListener(listener);
    }

    /**
     * Logs each tag, then arms the registry and dispatches all tags to the listeners in one call.
     */
    public void sendRequest(String... request) {
        for (String s : request) {
            Log.d("GetPointInfoManager", s);
        }
        this.registry.armDispatch();
        this.registry.dispatch(request);
    }

    /**
     * Without a token nothing is sent, so listeners get no notification either.
     */
    public void requestPointInfo() {
        if (!UserInfoManager.getInstance().hasWeiqtoken()) {
            return;
        }
        RequestPackage req = SignInfoRequest.build();

        HttpManager.getInstance().addRequest(req);
    }

    /**
     * No token check is made here.
     */
    public void requestSign() {
        RequestPackage req = SignInReq.signIn();

        HttpManager.getInstance().addRequest(req);

        // The time is recorded as soon as the request is queued, before any reply. needSignToday
        // uses it, so needSign returns false for the rest of that day even when the sign-in reply
        // never succeeds.
        lastSignTime = TimeTools.getNowMillis();
    }

    @Override
    public void onResponse(String name, String json) {
        // Other names are ignored.
        switch (name) {
            case "get point info req":
                handlePointInfoResponse(json);
                break;
            case "sign req":
                handleSignResponse(json);
                break;
        }
    }

    /**
     * Every key is required here. The first missing one ends the handler, keeping the fields
     * already set and showing no dialog. The sign flag comes from "issuccess", and "allpoint" is
     * read as a string and parsed, unlike in handlePointInfoResponse.
     */
    private void handleSignResponse(String json) {
        if (!RespErrorManager.hasError(json)) {
            try {
                JSONObject rootJson = new JSONObject(json);
                if (rootJson.getString("status").equals("success")) {
                    JSONObject dataJson = JsonUtils.getJsonObject(rootJson, "data");

                    // getInstance() returns this same object, because the only instance is created
                    // at class load.
                    getInstance().setAfterPoint(dataJson.getInt("after_point"));
                    getInstance().setIsSigned(dataJson.getInt("issuccess"));
                    getInstance().setDefeatText(dataJson.getString("defeat"));
                    getInstance().setAllPoint(Integer.parseInt(dataJson.getString("allpoint")));
                    getInstance().setSignDay(dataJson.getInt("signday"));
                    getInstance().setRank(dataJson.getString("rank"));
                    getInstance().setIntegral(JsonUtils.getInt(dataJson, "integral"));
                    // The dialog is shown only after a reply with status "success".
                    showSignDialog();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Builds a DialogInfo for the fragment_new_sign_dialog layout from the current field values
     * and posts it as a "show common dialog" event; the receiver of that event displays it.
     */
    public void showSignDialog() {

        DialogInfo info = new DialogInfo();
        info.setTag("fragment_new_sign_dialog");

        info.setRid(R.layout.fragment_new_sign_dialog);

        info.addBigTextInfo(R.id.tv_content, "" + getInstance().getIntegral());

        info.addTextInfo(R.id.tv_next_point, PointsManager.getInstance().getAfterPoint() + "");
        // Shows the next day's index: after 3 signed days, tv_next reads "4" and tv_today reads
        // "3".
        info.addTextInfo(R.id.tv_next, (PointsManager.getInstance().getSignDay() + 1) + "");
        info.addTextInfo(R.id.tv_today_point, PointsManager.getInstance().getIntegral() + "");
        info.addTextInfo(R.id.tv_today, PointsManager.getInstance().getSignDay() + "");

        info.setCancelable(true);

        // Closing notifies the listeners so they reread the updated points.
        info.addButtonListener(R.id.btn_close, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("GetPointInfoManager", view.toString());
                PointsManager.this.sendRequest("GetPointInfoManager");
            }
        }, true));

        // Opens SignActivity over the current activity; when there is no current activity, the
        // click does nothing.
        info.addButtonListener(R.id.tv_detail, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("GetPointInfoManager", view.toString());
                Activity activity = EventBridge.getCurrentActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(activity, SignActivity.class));
                    // The Handler binds to the looper of the thread handling the click.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            PointsManager.this.sendRequest("GetPointInfoManager");
                        }
                    };
                    // Listeners are notified 500 ms after the activity start is requested.
                    handler.postDelayed(runnable, 500);
                }
            }
        }, true));
        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * No RespErrorManager check is made here. Each field is read in its own try, so a missing key
     * leaves only that field at its previous value and the rest still update. The sign flag comes
     * from "issign" here.
     */
    private void handlePointInfoResponse(String json) {
        try {
            JSONObject rootJson = new JSONObject(json);

            if (rootJson.getString("status").equals("success")) {
                JSONObject dataJson = JsonUtils.getJsonObject(rootJson, "data");
                try {
                    setAfterPoint(dataJson.getInt("after_point"));
                } catch (Exception e) {
                }
                try {
                    setAllPoint(dataJson.getInt("allpoint"));
                } catch (Exception e) {
                }
                try {
                    setIsSigned(dataJson.getInt("issign"));
                } catch (Exception e) {
                }
                try {
                    setSignDay(dataJson.getInt("signday"));
                } catch (Exception e) {
                }
                try {
                    setDefeatText(dataJson.getString("defeat"));
                } catch (Exception e) {
                }
                try{
                    setIntegral(dataJson.getInt("integral"));
                } catch (Exception e) {
                }
                try{
                    setRank(dataJson.getString("rank"));
                } catch (Exception e) {
                }
                try {
                    // The list is cleared before "points" is read, so a missing array leaves it
                    // empty, and a bad element leaves only the entries added before it.
                    pointList.clear();
                    JSONArray pointsJson = dataJson.getJSONArray("points");
                    for (int i = 0; i < pointsJson.length(); i++) {
                        pointList.add(pointsJson.getString(i));
                    }
                    // Passes the same list object back.
                    setPointList(pointList);
                } catch (Exception e) {
                }
                Log.d("GetPointInfoManager", "need sign: " + needSign());
                // Listeners (SyncManager, MyActivity, HomeV54Menu) read the manager's name first.
                sendRequest("GetPointInfoManager");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * With isSigned 0 and lastSignTime 0 the result is true. After requestSign today it is false
     * even before the reply arrives. On a later day it is true again if isSigned is still 0.
     */
    public boolean needSign() {
        boolean needToDaySign = needSignToday();
        return (isSigned == 0) && needToDaySign;
    }

    private boolean needSignToday() {
        Log.d("GetPointInfoManager", "tSign:" + lastSignTime);
        // A lastSignTime of 0 means no sign request has been sent since the last reset, which
        // counts as still needing to sign.
        return !(lastSignTime != 0 && TimeTools.isSameDay(lastSignTime, TimeTools.getNowMillis()));
    }

    public void onAttach(Context context){}

    @Override
    public void onLogin(){}

    @Override
    public void onLogout(){}

    /**
     * Clears the counts, the sign flag, the defeat text and the last sign time. rank, integral and
     * pointList keep their values.
     */
    public void reset() {
        allPoint = 0;
        isSigned = 0;
        afterPoint = 0;
        signDay = 0;
        defeatText = "";
        lastSignTime = 0;
    }

    public int getAllPoint() {
        return allPoint;
    }

    public void setAllPoint(int allPoint) {
        this.allPoint = allPoint;
    }

    public int getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
    }

    public int getAfterPoint() {
        return afterPoint;
    }

    public void setAfterPoint(int afterPoint) {
        this.afterPoint = afterPoint;
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public String getDefeatText() {
        return defeatText;
    }

    public void setDefeatText(String defeatText) {
        this.defeatText = defeatText;
    }

    public List<String> getPointList() {
        return pointList;
    }

    public void setPointList(List<String> pointList) {
        this.pointList = pointList;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
