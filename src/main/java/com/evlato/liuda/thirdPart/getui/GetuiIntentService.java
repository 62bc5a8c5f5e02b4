/*
 * Receives callbacks from the Getui push SDK service, but only pass-through message data and
 * client-id delivery do anything, and both only log. Message payload bytes are logged as text
 * together with their task and message ids, and a null payload logs nothing. The other callbacks
 * are empty overrides that the base class requires.
 */
package com.evlato.liuda.thirdPart.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {
    private Context context;

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        this.context = context;
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            Log.d("GetuiIntentService", "收到个推消息: " + data + " taskid:" + taskid + "   messageid:" + messageid);
        } 
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Only logs the id; nothing in this class stores it.
        Log.e("GetuiIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }  

}
