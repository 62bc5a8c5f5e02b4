/*
 * Holds no state of its own. Every call goes to the JsonMessageQueue singleton, so sends and
 * listener changes made here and those made on the queue directly act on one queue.
 */
package com.evlato.liuda.control;

import com.evlato.liuda.netWork.chat.ChatMessage;
import com.evlato.liuda.utils.listener.ChatMessageListener;

/**
 * Sends chat messages through the JsonMessageQueue and adds chat listeners to it.
 */
public class ChatManager {
    private static ChatManager instance = new ChatManager();

    public static ChatManager getInstance() {
        return instance;
    }

    public void send(ChatMessage message) {
        JsonMessageQueue.getInstance().send(message);
    }

    public void addListener(ChatMessageListener listener) {
        JsonMessageQueue.getInstance().addListener(listener);
    }

    public void removeListener(ChatMessageListener listener) {
        JsonMessageQueue.getInstance().removeListener(listener);
    }
}
