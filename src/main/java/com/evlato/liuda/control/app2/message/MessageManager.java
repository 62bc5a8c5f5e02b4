package com.evlato.liuda.control.app2.message;

import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.model.app2.messages.MessageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.message.MessageListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageManager implements LifecycleListener, ResponseListener {
    private final static String[] REQUEST_NAMES = new String[]{
            "app2 msg list request"
    };

    private static MessageManager INSTANCE = new MessageManager();

    private ListenerDispatcher presenter = new ObserverHub();

    private List<MessageData> messages;
    private List<MessageData> displayedMessages;
    private int pageSize = 20;

    private MessageManager() {
        UserDataManager.getInstance().addListener(this);
        messages = new ArrayList<>();
        displayedMessages = new ArrayList<>();

        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
    }

    public static MessageManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageManager();
                }
            }
        }

        return INSTANCE;
    }

    public void clear() {
        messages.clear();
        displayedMessages.clear();
    }

    private void clearPending() {
        messages.clear();
    }

    public void addListener(StringListener listener) {
        presenter.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        presenter.removeListener(listener);
    }

    public void request(String... request) {
        for (String s : request) {
            Log.d("MessageManager", s);
        }

        presenter.armDispatch();
        presenter.dispatch(request);
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
        clear();
    }

    @Override
    public void onResponse(String topic, String content) {
        switch (topic) {
            case "app2 msg list request":
                handleResponse(content);
                break;
        }
    }

    private void handleResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject job = new JSONObject(data);

                if (job.getString("status").equals("success")) {
                    parseNotices(job.getJSONObject("usermessage"), messages);

                    request(new String[]{"MessageManager"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseNotices(JSONObject object, List<MessageData> list) {
        JSONObject systemNotices = JsonUtils.getJsonObject(object, "system_notice");
        if (systemNotices != null) {
            list.add(parseMessage(systemNotices));
        } else {
            list.add(createEmptyMessage(1));
        }

        JSONObject accountNotices = JsonUtils.getJsonObject(object, "account_notice");
        if (accountNotices != null) {
            list.add(parseMessage(accountNotices));
        } else {
            list.add(createEmptyMessage(3));
        }

        JSONObject businessNotices = JsonUtils.getJsonObject(object, "business_notice");
        if (businessNotices != null) {
            list.add(parseMessage(businessNotices));
        } else {
            list.add(createEmptyMessage(2));
        }

        displayedMessages.clear();
        displayedMessages.addAll(list);
    }

    private MessageData createEmptyMessage(int type) {
        MessageData data = new MessageData();
        data.id = "0";
        data.title = "";
        data.content = "";
        data.time = "";
        data.typeName = "";
        data.type = type;
        data.total = 0;

        Log.d("MessageManager", data.toString());

        return data;
    }

    private MessageData parseMessage(JSONObject job) {
        MessageData data = new MessageData();
        data.id = JsonUtils.getString(job, "id");
        data.title = JsonUtils.getString(job, "content");
        data.content = JsonUtils.getString(job, "noticenote");
        data.time = JsonUtils.getString(job, "createday");
        data.typeName = JsonUtils.getString(job, "type_name");
        data.type = JsonUtils.getInt(job, "type");

        int isRead = JsonUtils.getInt(job, "isread");

        data.total = (isRead == 0) ? 1 : 0;

        Log.d("MessageManager", data.toString());
        return data;
    }

    public void sendRequest(int page, int count) {
        RequestPackage request = MessageListRequest.create(page, count);
        HttpManager.getInstance().addRequest(request);
        Log.d("MessageManager", "send request msg list ");
    }

    public void refresh() {
        int pending = getPendingCount();
        int where = 1;
        int pageTotal = (pending < pageSize) ? pageSize : pending;

        sendRequest(where, pageTotal);

        clearPending();
    }

    public void loadMore() {
        int max = getPendingCount();
        int total = pageSize;
        int where = max / total + 1;

        sendRequest(where, total);
    }

    private int getPendingCount() {
        return messages.size();
    }

    public List<MessageData> getMessages() {
        return this.displayedMessages;
    }
}
