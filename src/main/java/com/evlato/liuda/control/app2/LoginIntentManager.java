/*
 * Holds one Intent to open after login and a dispatcher of StringListener callbacks that are
 * notified on login. onLogin starts the pending intent if one is set, then notifies the listeners
 * with the string "LoginIntentManager". onLogout opens HomeActivity. The context starts null, so
 * setContext must be called before either event.
 */
package com.evlato.liuda.control.app2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.ui.app2.screens.HomeActivity;

/**
 * 保存start之前的intent，这样在登录之后能跳转到当前页面
 */
public class LoginIntentManager implements LifecycleListener {
    private static LoginIntentManager INSTANCE = new LoginIntentManager();
    private Context context;
    public static LoginIntentManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LoginIntentManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginIntentManager();
                }
            }
        }
        return INSTANCE;
    }

    // 登录之后的回调管理
    private ListenerDispatcher loginHandler = new ObserverHub();

    @Override
    public void onLogin() {
        Log.d("LoginIntentManager", "user login login intent: " + getPendingIntent());
        // The stored intent is started again on every later login until setPendingIntent replaces
        // it.
        if(getPendingIntent() != null) {
            context.startActivity(getPendingIntent());
        }

        // 通知之前注册的回调
        notifyLogin("LoginIntentManager");
    }

    @Override
    public void onLogout() {
        //跳回首页
        Intent login = new Intent(context, HomeActivity.class);
        // Both login and logout navigation need the context passed to setContext.
        context.startActivity(login);
    }

    /**
     * 注册登录成功的监听器
     * @param listener
     */
    public void addListener(StringListener listener) {
        loginHandler.addListener(listener);
    }

    /**
     * 取消注册登录成功的监听器
     * @param listener
     */
    public void removeListener(StringListener listener) {
        loginHandler.removeListener(listener);
    }

    /**
     * 登录成功后，通知所有的登录监听器
     */
    public void notifyLogin(String ... datas) {
        // Every string is logged, and then the whole array is dispatched as one call.
        for(String data : datas) {
            Log.d("LoginIntentManager", data);
        }
        // armDispatch is called before each dispatch, in that order.
        loginHandler.armDispatch();
        loginHandler.dispatch(datas);
    }

    /**
     * Set by LinkPageManager.startIfLoggedIn when a login-only page is requested without a token.
     */
    private Intent pendingIntent;

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
        Log.d("LoginIntentManager", pendingIntent + "");
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
