/*
 * Builds the message that opens a chat: a ChatMessage whose type is chat, carrying the given
 * chats_id.
 */
package com.evlato.liuda.netWork.chat;

public class ChatOpenMessage extends ChatMessage {
    public static ChatMessage newChatOpenMessage(String chatId) {
        ChatMessage msg = new ChatMessage();
        msg.putSafely("type", "chat");
        msg.putSafely("chats_id", chatId);
        return msg;
    }
}
