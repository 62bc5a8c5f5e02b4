/*
 * Keeps the wallet figures in one shared FinanceInfo: balance, fee, freeze, yesterday's income and
 * total income. It refreshes them from the server and decides what a withdraw tap opens. The
 * single instance is created lazily and registers with HttpManager for "finance info req".
 * requestInfo queues that request and also asks HomeManager to refresh income. onResponse copies
 * the returned data into the shared object and notifies StringListeners with "FinanceInfoManager".
 * onWithdrawClick works on whatever activity EventBridge reports as current.
 */
package com.evlato.liuda.control.app1.finance;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.FinanceInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.account.FinancialInfoRequest;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithButtons;
import com.evlato.liuda.ui.screen.finace.WithdrawalsActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceInfoManager  implements ResponseListener {

    private static final String[] requestTypes = new String[]
            {
                    "finance info req"
            };

    private static FinanceInfoManager instance = null;
    /**
     * The instance is created on the first call. The second null check inside the lock stops a
     * thread that waited on the lock from building another instance.
     */
    public static FinanceInfoManager getInstance() {
        if (instance == null) {
            synchronized (FinanceInfoManager.class) {
                if (instance == null) {
                    instance = new FinanceInfoManager();
                }
            }
        }
        return instance;
    }

    private List<StringListener> listeners;

    private FinanceInfo info;

    private FinanceInfoManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        listeners = new ArrayList<>();
        info = new FinanceInfo();
    }

    public void clearInfo() {
        info.clear();
    }

    public void addListener(StringListener listener) {
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener) == true) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(String... strings) {
        for (String s : strings) {
            Log.d("FinanceInfoManager",s);
        }
        for (StringListener l : listeners) {
            if (l != null) {
                l.onStrings(strings);
            }
        }
    }

    @Override
    public void onResponse(String url, String data) {
        JSONObject rjso = null;
        try {
            // When the "error" text is present, it is shown as an HTML toast. When the key is
            // missing, getString throws, which only logs, and processing goes on to the status
            // check.
            rjso = new JSONObject(data);

            if(rjso.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast( rjso.getString("error").toString() );
            }
        }catch (JSONException e){
            Log.d("FinanceInfoManager", "no err!!!");
        }


        try {
            // Only a success status updates info and notifies listeners. Any exception in this
            // block is printed and listeners are not told.
            if (rjso.getString("status").equals("success")) {
                JSONObject obj = JsonUtils.getJsonObject(rjso, "data");
                info.setBalance( JsonUtils.getString( obj , "balance" ) );
                info.setFee( JsonUtils.getString( obj , "fee" ) );
                info.setFreeze( JsonUtils.getString( obj , "freeze" ) );
                info.setYesterday_income( JsonUtils.getString( obj , "yesterday_income" ) );
                info.setIncome( JsonUtils.getString( obj , "income" ) );

                this.notifyListeners("FinanceInfoManager");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public FinanceInfo getInfo() {
        return info;
    }

    /**
     * Both refreshes are started together, and this call waits for neither response.
     */
    public void requestInfo() {
        RequestPackage pack = FinancialInfoRequest.create();
        HttpManager.getInstance().addRequest(pack);

        HomeManager.getInstance().refreshIncome();
    }


    //提现按钮点击事件
    public void onWithdrawClick() {
        final Activity activity = EventBridge.getCurrentActivity();

        // The cases are checked in order. Without a weiqtoken the user goes to login. Without a
        // bound payout account a prompt is shown. Otherwise the withdrawals screen opens.
        if( UserInfoManager.getInstance().hasWeiqtoken() == false ){
            LoginIntentManager.getInstance().setPendingIntent((Intent)null);
            activity.startActivity(new Intent(activity , LoginActivity.class));
        }else if( PayWayManager.getInstance().hasAccount() == false ){
            // AlertFactory builds the alert from the "two button sytle" key and the result is
            // cast, so that key must yield a CustomAlertWithButtons.
            final CustomAlertWithButtons alert = (CustomAlertWithButtons) AlertFactory.getInstance().createAlert(activity, "two button sytle");
            alert.setTexts("请先进行提现设置绑定支付宝账号！", "取消", "提现设置");
            // Only the second button gets a handler here. It opens the task page first and then
            // closes the alert.
            alert.getButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    openMainScreen();
                    alert.close();
                }
            });
            // The alert is overlaid on the current activity's content rather than shown as a
            // separate window.
            activity.addContentView(alert , alert.getLayoutParams());
        }else{
            activity.startActivity(new Intent(activity , WithdrawalsActivity.class));
            Log.d("FinanceInfoManager", "click withdraw button");
            // 极光数据统计
            JAnalyticsInterface.onEvent(activity, new CountEvent("personalcenter_wallet_withdraw_click") );
        }
    }

    /**
     * 打开首页界面
     */
    private void openMainScreen() {
        // The current activity is looked up again when the button is tapped rather than reusing
        // the one that showed the alert.
        MainActivity.openLinkPage(EventBridge.getCurrentActivity(),"20003");//打开任务列表
    }
}
