package com.evlato.liuda.control.app2.message;

import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.message.MessageCountRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class MessageBoxManager implements DataCallback, LifecycleListener, ResponseListener {
    public static final String[] EVENT_NAMES = new String[] {
        "get getui message"
    };

    public final static String[] REQUEST_NAMES = new String[]{
        "app2 message box req"
    };

    public interface UnreadCountListener {
        void onUnreadCountChanged(int count);
    }

    private static MessageBoxManager INSTANCE = new MessageBoxManager();

    private int unreadCount = 0;
    private UnreadCountListener listener = null;

    private MessageBoxManager(){
        EventBridge.register(EVENT_NAMES, this);
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);

    }

    public void setListener(UnreadCountListener listener) {
        this.listener = listener;
    }

    public static MessageBoxManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageBoxManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageBoxManager();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public void onLogin() {
        unreadCount = 0;
        listener = null;
    }

    @Override
    public void onLogout() {
        unreadCount = 0;
        listener = null;
    }

    @Override
    public void onResponse(String topic, String content) {
        switch (topic) {
            case "app2 message box req":
                handleResponse(content);
                break;
        }
    }

    private void handleResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject job = new JSONObject(data);

                if (job.getString("status").equals("success")) {
                    setUnreadCount(JsonUtils.getInt(job, "data"));
                }
            } catch (Exception e) {

            }
        }
    }

    public void setUnreadCount(int count) {
        this.unreadCount = count;

        if (listener != null) {
            listener.onUnreadCountChanged(count);
        }
    }

    @Override
    public void onData(Event2 evt) {
        switch (evt.type) {
            case "get getui message":
                requestMessages();
                break;
        }
    }

    public void requestMessages() {
        if (!StringTools.isBlank(UserDataManager.getInstance().getWeiqToken())) {
            RequestPackage request = MessageCountRequest.create();
            HttpManager.getInstance().addRequest(request);
        }
    }
}
