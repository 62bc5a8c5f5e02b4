/*
 * The WebSocket's callbacks run on its own threads, so open and message events are reposted to the
 * main looper before any listener sees them; close and error are only logged. Listeners live in a
 * plain list that is touched from the main thread, and each dispatch iterates over a copy. The
 * socket is created and starts connecting in the constructor, so there is no separate connect step
 * and no reconnect after a close.
 */
package com.evlato.liuda.utils.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlato.liuda.utils.listener.ChatMessageListener;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel to the chat server at url (ws://) over a WebSocket that stays open, so the server can
 * write to the app at any time: each message goes out as a text frame of its JSON, and each frame
 * that comes back (one JSON message: a reply, or a message of a chat the app has open) goes to the
 * chat listeners on the main thread. The channel is connected once the socket is open, and then
 * tells its listeners (JsonMessageQueue sends what it held); with a blank url it stays unconnected
 * and JsonMessageQueue keeps its messages queued.
 */
public class ServerChannel implements EventChannel {
    /**
     * Stays null when the url is blank; isConnected and close check for that.
     */
    private WebSocketClient socket;
    /**
     * Handler on the main looper; every listener callback goes through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners in the order they were added, with no duplicates, since addListener checks.
     */
    private List<EventCallback> listeners = new ArrayList<>();

    public ServerChannel(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        socket = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterating over a copy lets an onOpen that adds or removes listeners run
                        // without a ConcurrentModificationException.
                        for (EventCallback l : new ArrayList<>(listeners)) {
                            l.onOpen();
                        }
                    }
                });
            }

            @Override
            public void onMessage(final String frame) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // receive runs here on the main thread, so it shares the listener list
                        // with add and remove calls without locking.
                        receive(frame);
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Listeners are not told of a close; isConnected turns false because the socket no
                // longer reports itself open.
                Log.d("ServerChannel", "closed: " + code + " " + reason);
            }

            @Override
            public void onError(Exception e) {
                Log.d("ServerChannel", "socket error: " + e);
            }
        };
        // the socket's threads never keep the process alive
        socket.setDaemon(true);
        // connect returns at once and opens the socket on its own thread, so isConnected is false
        // right after construction and onOpen fires later.
        socket.connect();
    }

    @Override
    public void send(final JSONObject data) {
        // Each JSONObject goes out as one text frame holding its string form.
        socket.send(data.toString());
    }

    private void receive(String frame) {
        JSONObject message;
        try {
            // A frame that is not a JSON object is logged and dropped, and no listener hears of
            // it.
            message = new JSONObject(frame);
        } catch (Exception e) {
            Log.d("ServerChannel", "bad frame: " + frame);
            return;
        }
        // a listener may leave while a message is handed on
        for (EventCallback l : new ArrayList<>(listeners)) {
            // Only listeners that are ChatMessageListeners get messages; plain EventCallbacks hear
            // only onOpen.
            if (l instanceof ChatMessageListener) {
                ((ChatMessageListener) l).onMessage(message);
            }
        }
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
        }
        // Once the list is cleared, a message already posted to the main thread but not yet run
        // reaches nobody.
        listeners.clear();
    }

    @Override
    public boolean isConnected() {
        // False with no socket, before the handshake has finished, or after a close.
        return socket != null && socket.isOpen();
    }

    @Override
    public void addListener(EventCallback l) {
        // Adding the same listener twice keeps one entry, so it is never called twice for one
        // event.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(EventCallback l) {
        // Removing a listener that is not present does nothing.
        listeners.remove(l);
    }
}
