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
import com.evlato.liuda.netWork.api.request.message.MessageDetailRequest;
import com.evlato.liuda.netWork.api.request.message.MessageReadRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailManager implements LifecycleListener, ResponseListener {
    private final static String[] REQUEST_NAMES = new String[]{
            "app2 msg detail request"
    };

    private static MessageDetailManager INSTANCE = new MessageDetailManager();

    private ListenerDispatcher presenter = new ObserverHub();

    private List<MessageData> messages;
    private List<MessageData> displayedMessages;
    private int pageSize = 20;
    private int type = 1;

    private MessageDetailManager() {
        UserDataManager.getInstance().addListener(this);
        messages = new ArrayList<>();
        displayedMessages = new ArrayList<>();

        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
    }

    public static MessageDetailManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageDetailManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageDetailManager();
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
            Log.d("MessageDetailManager", s);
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
            case "app2 msg detail request":
                handleResponse(content);
                break;
        }
    }

    private void handleResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject job = new JSONObject(data);

                if (job.getString("status").equals("success")) {
                    if (job.getInt("type") == getType()) {
                        parseMessages(JsonUtils.getJsonArray(job, "data"), messages);

                        request(new String[]{"MessageDetailManager"});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseMessages(JSONArray array, List<MessageData> orderList) {
        try {
            if (array != null) {
                int length = array.length();

                for (int i = 0; i < length; ++i) {
                    JSONObject job = array.getJSONObject(i);

                    MessageData data = new MessageData();
                    data.id = JsonUtils.getString(job, "id");
                    data.title = JsonUtils.getString(job, "title");
                    data.content = JsonUtils.getString(job, "content");
                    data.time = JsonUtils.getString(job, "createday");
                    data.linkpage = JsonUtils.getString(job, "linkpage");
                    data.wapurl = JsonUtils.getString(job, "wapurl");
                    data.linkid = JsonUtils.getString(job, "linkid");

                    // orderList 中是否有相同的 order，若有，用当前这个覆盖原有信息
                    if (!mergeMessage(data, orderList)) {
                        orderList.add(data);
                    }
                }
            }

            displayedMessages.clear();
            displayedMessages.addAll(orderList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private <T extends MessageData> boolean mergeMessage(T newData, List<T> oldList) {
        for (T oldData : oldList) {
            if (oldData.id.equals(newData.id)) {
                oldData.copy(newData);
                return true;
            }
        }

        return false;
    }

    public void sendDetailRequest(int page, int count) {
        RequestPackage request = MessageDetailRequest.create(page, count);
        HttpManager.getInstance().addRequest(request);

        Log.d("MessageDetailManager", "send request msg detail list ");
    }

    public void refresh() {
        int pending = getPendingCount();
        int where = 1;
        int pageTotal = (pending < pageSize) ? pageSize : pending;

        sendDetailRequest(where, pageTotal);

        clearPending();
    }

    public void loadMore() {
        int max = getPendingCount();
        int total = pageSize;
        int where = max / total + 1;

        sendDetailRequest(where, total);
    }

    public void requestDetailInfo() {
        RequestPackage request = MessageReadRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    private int getPendingCount() {
        return messages.size();
    }

    public List<MessageData> getDisplayedMessages() {
        return this.displayedMessages;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
        clear();
    }
}
