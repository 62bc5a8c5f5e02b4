/*
 * Tracks the device's push id and asks the server to record it when it changes or a user logs in.
 * The id comes from local storage or from Application, either on onConfirm or when EventBridge
 * delivers the "get umeng push id" event. setPushId stores each new id and queues the registration
 * request; onLogin queues it again for the id already held.
 */
package com.evlato.liuda.control.app2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.push.RecordPushIdRequest;
import com.evlato.liuda.utils.StringTools;

public class PushManager2 implements DataCallback, ConfirmListener, LifecycleListener {
    private static PushManager2 instance;
    public static final String[] PUSH_REQUEST_NAMES = {
            "get umeng push id"
    };

    /**
     * Starts empty, so the first non-empty id passed to setPushId counts as a change.
     */
    private String pushId = "";

    public PushManager2() {
        EventBridge.register(PUSH_REQUEST_NAMES, this);
    }

    public static PushManager2 getInstance() {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null)
                    instance = new PushManager2();
            }
        }
        return instance;
    }

    @Override
    public void onConfirm() {
        // The stored id wins. Application's id is used only when the stored one is blank, and a
        // null id is skipped.
        String id = (String) LocalShareManager.getInstance().loadData("pushId", String.class);
        if (!StringTools.isBlank(id)) {
            this.setPushId(id);
        } else {
            id = Application.getInstance().getUmPushId();
            if (id != null) {
                this.setPushId(id);
            }
        }

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onLogin() {
        // Sends the current id again after each login, unless no id is known yet.
        if (!StringTools.isBlank(pushId))
            requestPushIdRegistration();
    }

    @Override
    public void onLogout() {

    }

    /**
     * Acts only on a changed id. It keeps the id, writes it to local storage when it differs from
     * the stored value, and queues registration when it is not blank. pushId must not be null.
     */
    public void setPushId(String pushId) {
        if (!this.pushId.equals(pushId)) {
            this.pushId = pushId;

            String id = (String) LocalShareManager.getInstance().loadData("pushId", String.class);
            if (!pushId.equals(id)) {
                LocalShareManager.getInstance().saveData("pushId", pushId);
            }

            if (!StringTools.isBlank(pushId))
                requestPushIdRegistration();
        }
    }

    @Override
    public void onData(Event2 event) {
        switch (event.type) {
            case "get umeng push id":
                this.setPushId(Application.getInstance().getUmPushId());
                break;
        }
    }

    private void requestPushIdRegistration() {
        RequestPackage pack = RecordPushIdRequest.buildRecordClientId(this.pushId);
        HttpManager.getInstance().addRequest(pack);
    }
}
