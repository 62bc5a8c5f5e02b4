/*
 * Builds the outgoing chat message: a ChatMessage of type send with the target chats_id, the
 * content and its numeric message_type, plus fixed t and hide values.
 */
package com.evlato.liuda.netWork.chat;

public class SendMessage extends ChatMessage {
    public static ChatMessage newSendMessage(String chatsId, int type, String content) {
        ChatMessage message = new ChatMessage();

        message.putSafely("type", "send");
        message.putSafely("chats_id", chatsId);
        message.putSafely("content", content);
        message.putSafely("message_type", type);
        message.putSafely("t", 8);//不明白这个值
        message.putSafely("hide", 0);//是否暗聊

        return message;
    }
}
