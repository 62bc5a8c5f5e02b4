/*
 * Handles JPush broadcasts by action: it stores the registration id in Application, opens an app
 * page when a notification is tapped, and logs received notifications. For every action it first
 * logs title, alert and extras and packs them into a JSON object that only appears in log lines.
 * On a tap, the extras JSON picks the target through MainActivity.openLinkPage, records a
 * MobclickAgent event and reports the open to JPush. Any exception on that path is swallowed, and
 * whatever steps remain are skipped.
 */
package com.evlato.liuda.thirdPart.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.application.Application;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * jpush 接受消息
 **/

public class MyJpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //打印 intent 的 extra 数据
        Log.d("MyJpushReceiver", "action：  " + action);
        String title = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d("MyJpushReceiver", "title: " + title);
        String content = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        Log.d("MyJpushReceiver", "content: " + content);
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        Log.d("MyJpushReceiver", "extras:  " + extras);
        // A null or non-JSON extras makes the "extras" put throw, which leaves msg with only title
        // and content; this affects logging only.
        JSONObject msg = new JSONObject();
        try {
            msg.put("title", title);
            msg.put("content", content);
            msg.put("extras", new JSONObject(extras));
        } catch (Exception ex) {
            Log.d("MyJpushReceiver", "转换消息失败");
        }
        if (action.equals(JPushInterface.ACTION_REGISTRATION_ID)) {

            String jpushid = intent.getExtras().getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Application.getInstance().setPushId(jpushid);
            Log.d("MyJpushReceiver", "获得jpush 注册id:" + jpushid);

        } else if (action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            Log.d("MyJpushReceiver", "open from jpush Notification...." + msg.toString());
            try {
                Log.d("MyJpushReceiver", "jpush try open app...");
                JSONObject jObj = new JSONObject(extras);
                // A missing linkpage throws here, so nothing opens and neither the analytics event
                // nor the open report is sent.
                String linkPage = jObj.getString("linkpage");
                // "101" and "102" open the wap URL with a fixed title. Every other value goes to
                // the link page.
                if (linkPage.equals("101") || linkPage.equals("102")) {
                    String wapUrl = jObj.getString("wapurl");
                    MainActivity.openLinkPage(context, linkPage, wapUrl, "通知详情");
                } else {
                    MainActivity.openLinkPage(context, linkPage);
                }
                MobclickAgent.onEvent(context, "event_9");

                // The report runs only after openLinkPage and onEvent return, so an exception from
                // either one skips it.
                JPushInterface.reportNotificationOpened(context, intent.getExtras().getString(JPushInterface.EXTRA_MSG_ID));
            } catch (Exception ex) {
            }
        } else if (action.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
            Log.d("MyJpushReceiver", "收到推送消息：" + msg.toString());
        }
    }


}
