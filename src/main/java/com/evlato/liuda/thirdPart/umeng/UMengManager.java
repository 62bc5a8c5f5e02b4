/*
 * Thin wrapper around the Umeng analytics SDK: a lazily created singleton passes custom event
 * names to MobclickAgent and logs them, and logConfig prints the app key and channel read for the
 * application context.
 */
package com.evlato.liuda.thirdPart.umeng;

import android.content.Context;
import android.util.Log;

import com.evlato.liuda.application.Application;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟管理类，包括：事件管理
 *
 */
public class UMengManager {

    private static UMengManager instance;
    private UMengManager(){ }
    public static UMengManager getInstance(){
        // The instance is created on the first call and the same object is returned afterwards.
        if(instance == null){
            instance = new UMengManager();
        }
        return instance;
    }

    /**
     * 统计一个自定义事件，比如点击某个按钮
     * @param context
     * @param event 事件名称，方便统计
     */
    public void trackEvent(Context context, String event){
        MobclickAgent.onEvent(context, event);
        Log.d("UMengManager", "自定义统计事件： " + event);
    }



    public void logConfig(){
        // Uses the application context, so it needs no activity.
        Log.d("UMengManager", "appkey:" + AnalyticsConfig.getAppkey(Application.getInstance().getApplicationContext()));
        Log.d("UMengManager", "channel:" + AnalyticsConfig.getChannel(Application.getInstance().getApplicationContext()));
    }
}
