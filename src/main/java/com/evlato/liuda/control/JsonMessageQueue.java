package com.evlato.liuda.control;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.utils.channel.EventCallback;
import com.evlato.liuda.utils.channel.EventChannel;
import com.evlato.liuda.utils.channel.ServerChannel;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Singleton queue over one ServerChannel; messages sent while disconnected are held in
 * pendingMessages and go out once the channel reports its connection open. After close(), the
 * next use opens a new channel.
 */
public class JsonMessageQueue {
    // the chat server's address, read once when the class loads
    public static final String serverUrl = HttpManager.sessionToken;

    private static JsonMessageQueue instance = new JsonMessageQueue();
    
    private int nextId = 0;

    protected boolean connected = false;
    protected LinkedList<JSONObject> pendingMessages = new LinkedList<>();

    protected EventCallback defaultListener = new EventCallback() {
        @Override
        public void onOpen() {
            // the channel has connected: what was queued goes out now
            connected = true;
            while (!pendingMessages.isEmpty()) {
                channel.send(pendingMessages.poll());
            }
        }
    };

    protected EventChannel channel;

    private JsonMessageQueue() {
        this.channel = new ServerChannel(serverUrl);

        addListener(defaultListener);
    }

    public static JsonMessageQueue getInstance() {
        return instance;
    }

    public void send(JSONObject data) {
        // The queue marks itself connected once its channel is, and first sends what it queued
        // before. A message goes out directly only when the channel reports connected; otherwise
        // it is queued.
        if (this.isConnected() && !connected) {
            connected = true;
            while (!pendingMessages.isEmpty()) {
                channel.send(pendingMessages.poll());
            }
        }
        if (this.isConnected() && connected) {
            channel.send(data);
        } else {
            pendingMessages.add(data);
        }
    }

    /**
     * Queued messages are discarded rather than sent, and channel is null until the queue is used
     * again.
     */
    public void close() {
        this.channel.close();

        connected = false;
        pendingMessages.clear();
        this.channel = null;
    }

    public boolean isConnected() {
        return channel().isConnected();
    }

    public void addListener(EventCallback l) {
        channel().addListener(l);
    }

    public void removeListener(EventCallback l) {
        channel().removeListener(l);
    }

    /** The channel, a new one to the chat server when the queue was closed. */
    private EventChannel channel() {
        if (channel == null) {
            channel = new ServerChannel(serverUrl);
            channel.addListener(defaultListener);
        }
        return channel;
    }

    /**
     * Ids run from 1 to Integer.MAX_VALUE and are never 0. After MAX_VALUE is returned, the next
     * call resets and returns 1, so ++ never overflows.
     */
    public int nextId() {
        if (nextId >= Integer.MAX_VALUE) {
            nextId = 0;
        }

        return ++nextId;
    }
}
