/*
 * Builds a chat-history fetch message: a ChatMessage marked as a get of asyn_hist for one chat,
 * with page and size turned into an offset and a limit.
 */
package com.evlato.liuda.netWork.chat;

public class ChatHistoryMessage extends ChatMessage {

    public static ChatMessage newHistoryMessage(String chatsId, int page, int size) {
        ChatMessage historyMessage = new ChatMessage();

        historyMessage.putSafely("type", "get");
        historyMessage.putSafely("item", "asyn_hist");
        historyMessage.putSafely("chats_id", chatsId);
        // Page counts from zero, so page 0 with size 20 gives offset 0, and page 2 with size 20
        // gives offset 40 and limit 20.
        historyMessage.putSafely("offset", page * size);
        historyMessage.putSafely("limit", size);

        return historyMessage;
    }
}
