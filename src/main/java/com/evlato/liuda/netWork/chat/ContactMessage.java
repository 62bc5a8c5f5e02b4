/*
 * Builds a contact message by serializing a ContactInfo with Gson, parsing that text back into a
 * JSONObject and nesting the object under info.
 */
package com.evlato.liuda.netWork.chat;

import com.google.gson.Gson;
import com.evlato.liuda.model.chats.ContactInfo;

import org.json.JSONObject;

public class ContactMessage extends ChatMessage {
    public static ChatMessage newContactMessage(ContactInfo contactInfo) {
        String ctJson = new Gson().toJson(contactInfo);

        JSONObject object = null;
        try {
            object = new JSONObject(ctJson);
        } catch (Exception e) {
        }

        ChatMessage msg = new ChatMessage();
        msg.putSafely("type", "contact");
        // If the parse failed, the message still goes out, carrying only msg_id and type.
        if (object != null) {
            msg.putSafely("info", object);
        }
        return msg;
    }
}
