/*
 * Handles Getui SDK broadcasts, choosing by the integer "action" extra. Action 10002 only logs the
 * client id. Action 10001 decodes the pass-through payload, shows a system notification built from
 * its JSON fields, logs it, and posts a GetuiMessage through EventBridge whether or not a payload
 * came. showNotification reads the context field that onReceive assigns first, so it depends on
 * that call order.
 */
package com.evlato.liuda.thirdPart.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.thirdPart.getui.message.GetuiMessage;

import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {
    private Context context;

    public GetuiReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        // A missing "action" extra reads as 0, and 0 or any other unmatched value falls to default
        // and does nothing.
        switch (bundle.getInt("action")) {
            case 10002:
                String cid = bundle.getString("clientid");
                Log.d("GetuiReceiver", "收到个推client id: " + cid);
                break;
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                if (payload != null) {
                    String data = new String(payload);
                    showNotification(data);
                    Log.d("GetuiReceiver", "收到个推消息: " + data + " taskid:" + taskid + "   messageid:" + messageid);

                }

                // Subscribers get an event even when the payload is null, with the extra set to
                // null.
                EventBridge.post(new GetuiMessage("get getui message", payload == null ? null : new String(payload)));

                break;
            default:
                break;
        }
    }

    /**
     * Reads linkpage, title, content and messageid, each in its own try, so a missing or mistyped
     * field keeps its default ("" or 1) while the rest still load. Non-JSON content keeps every
     * default and still posts an empty notification. Example: {"title":"Hi","messageid":7} gives
     * title "Hi", empty text and id 7.
     */
    private void showNotification(String content) {
        String linkPage = "";
        String title = "";
        String content2 = "";
        int msgId = 1;
        try {
            JSONObject data = new JSONObject(content);
            try {
                linkPage = data.getString("linkpage");
            } catch (Exception e) {

            }
            try {
                title = data.getString("title");
            } catch (Exception e) {

            }
            try {
                content2 = data.getString("content");
            } catch (Exception e) {

            }

            try {
                msgId = data.getInt("messageid");
            } catch (Exception e) {

            }

        } catch (Exception e) {

        }

        // Launcher action and category plus SINGLE_TOP|CLEAR_TOP bring an existing MainActivity to
        // the top, and the raw payload travels in "getui".
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.putExtra("getui", content);
        int flg = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        mainIntent.addFlags(flg);
        // msgId is the request code, and FLAG_UPDATE_CURRENT replaces extras on a matching
        // PendingIntent, so messages sharing an id carry the newest payload.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, msgId,

                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= 26) {
            String notificationChannelId = "default";
            String notificationChannelName = "WeiQ channel";
            NotificationManager notificationManager = null;
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                    .setContentTitle(title).setContentText(content2)
                    .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                    .setChannelId(notificationChannelId)
                    .setContentIntent(pendingNotificationIntent);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            // msgId is also the notification id, so messages without messageid all use 1 and
            // replace one another.
            notificationManager.notify(msgId, builder.build());
        } else {
            // 通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content2)
                    .setAutoCancel(true);
            builder.setContentIntent(pendingNotificationIntent);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(msgId, builder.build());
        }
    }
}
