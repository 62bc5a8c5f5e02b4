/*
 * The contract ServerChannel implements. isConnected lets a sender choose between sending now and
 * holding a message, and listeners are plain EventCallback objects.
 */
package com.evlato.liuda.utils.channel;

import org.json.JSONObject;

/**
 * A channel that JSON messages go out through and whose listeners hear what comes back.
 */
public interface EventChannel {
    void send(JSONObject data);

    void close();

    boolean isConnected();

    void addListener(EventCallback l);

    void removeListener(EventCallback l);
}
