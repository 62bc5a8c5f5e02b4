package com.evlato.liuda.utils.channel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel to the chat server at url. It holds its listeners; nothing in the app opens the
 * connection, so it reports not connected and JsonMessageQueue keeps its messages queued.
 */
public class ServerChannel implements EventChannel {
    private String url;
    private boolean connected = false;
    private List<EventCallback> listeners = new ArrayList<>();

    public ServerChannel(String url) {
        this.url = url;
    }

    @Override
    public void send(JSONObject data) {
    }

    @Override
    public void close() {
        connected = false;
        listeners.clear();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void addListener(EventCallback l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(EventCallback l) {
        listeners.remove(l);
    }
}
