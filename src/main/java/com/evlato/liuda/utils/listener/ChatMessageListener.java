/*
 * Adds onMessage to EventCallback, so ServerChannel can tell message listeners from open-only
 * listeners by type and hand each parsed JSON object to the message listeners.
 */
package com.evlato.liuda.utils.listener;

import com.evlato.liuda.utils.channel.EventCallback;

import org.json.JSONObject;

/**
 * A listener of chat messages; ChatManager adds it to the message queue's channel, which hands it
 * each message that comes back from the chat server, on the main thread.
 */
public interface ChatMessageListener extends EventCallback {
    void onMessage(JSONObject message);
}
