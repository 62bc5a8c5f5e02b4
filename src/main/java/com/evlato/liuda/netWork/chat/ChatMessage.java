/*
 * JSON object that all chat messages are built on; each new instance takes a msg_id from the
 * shared JsonMessageQueue, and fields are added through putSafely.
 */
package com.evlato.liuda.netWork.chat;

import com.evlato.liuda.control.JsonMessageQueue;

import org.json.JSONObject;

public class ChatMessage extends JSONObject {

    public ChatMessage() {
        putSafely("msg_id", JsonMessageQueue.getInstance().nextId());
    }

    /**
     * Any exception thrown by put is dropped, so a key that fails to store is simply absent from
     * the message.
     */
    public void putSafely(String key, Object data) {
        try {
            put(key, data);
        } catch (Exception e) {
        }
    }

}
