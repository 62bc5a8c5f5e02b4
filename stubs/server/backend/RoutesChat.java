/*
 * Part of the backend stand-in (see BackendServer): the chat server and the home's unread chat count. The app's chat
 * channel (utils/channel/ServerChannel) posts each message as JSON to HttpManager.sessionToken (here /chat); the
 * reply is a JSON array of the server's messages, each with the type, msg_id and chats_id of the message answered:
 * "chat" (open) with the chat item under "data", "get"/"asyn_hist" with a page of messages (newest first from
 * offset) under "data", "send" with the stored message under "data", "contact" with the contact under "info" and the
 * chat to open. The chats and their messages are kept per user in Store.User.chats.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RoutesChat {

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("/chat", p -> {
            JSONObject m = new JSONObject(p.get("json"));
            synchronized (st) {
                return answer(st, m);
            }
        });

        // the number of the user's chats that hold a message of the contact's the user has not read
        s.route("/Getmsg/get_unreaded_owner_count", p -> {
            int count = 0;
            Store.User u = st.byToken(p.get("token"));
            synchronized (st) {
                for (Map<String, Object> c : u == null ? new ArrayList<Map<String, Object>>() : u.chats) {
                    for (Map<String, Object> one : messages(c)) {
                        if (!one.get("type").equals(8) && one.get("is_readed").equals(0)) {
                            count++;
                            break;
                        }
                    }
                }
            }
            return Routes.ok().put("data", new JSONObject().put("total_unreaded", count));
        });
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> messages(Map<String, Object> chat) {
        return (List<Map<String, Object>>) chat.get("messages");
    }

    private static JSONArray answer(Store st, JSONObject m) throws JSONException {
        JSONArray out = new JSONArray();
        String type = m.optString("type");
        JSONObject reply = new JSONObject().put("type", type).put("msg_id", m.optInt("msg_id"));

        if (type.equals("contact")) {
            // the contact the app names (its user, media_id, and the contact, from_id); the media agent's chat of
            // the user (reception 3 or 4) is the one to open when the user has one
            JSONObject info = m.optJSONObject("info");
            List<Map<String, Object>> chats = new ArrayList<>();
            for (Store.User u : st.usersByName.values()) {
                if (info != null && String.valueOf(u.userid).equals(info.optString("media_id"))) {
                    chats = u.chats;
                }
            }
            Map<String, Object> chat = null;
            for (Map<String, Object> c : chats) {
                if (c.get("reception").equals(3) || c.get("reception").equals(4)) {
                    chat = c;
                }
            }
            for (Map<String, Object> c : chats) {
                if (chat == null && c.get("from_id").equals(info.optString("from_id"))) {
                    chat = c;
                }
            }
            if (chat != null) {
                out.put(reply.put("chats_id", chat.get("chats_id")).put("info", item(chat)));
            }
            return out;
        }

        Map<String, Object> chat = null;
        for (Store.User u : st.usersByName.values()) {
            for (Map<String, Object> c : u.chats) {
                if (c.get("chats_id").equals(m.optString("chats_id"))) {
                    chat = c;
                }
            }
        }
        if (chat == null) {
            return out;
        }
        reply.put("chats_id", chat.get("chats_id"));
        List<Map<String, Object>> messages = messages(chat);

        if (type.equals("chat")) {
            out.put(reply.put("data", item(chat)));
        } else if (type.equals("get") && m.optString("item").equals("asyn_hist")) {
            JSONArray page = new JSONArray();
            int offset = m.optInt("offset");
            for (int i = messages.size() - 1 - offset; i >= 0 && page.length() < m.optInt("limit"); i--) {
                page.put(new JSONObject(messages.get(i)));
            }
            if (offset == 0) {
                // the newest messages are shown: the contact's are read
                for (Map<String, Object> one : messages) {
                    if (!one.get("type").equals(8)) {
                        one.put("is_readed", 1);
                    }
                }
            }
            out.put(reply.put("item", "asyn_hist").put("offset", offset).put("limit", m.optInt("limit"))
                    .put("data", page));
        } else if (type.equals("send")) {
            Map<String, Object> one = st.addChatMessage(chat, m.optInt("t"), m.optString("content"),
                    m.optInt("message_type"));
            out.put(reply.put("data", new JSONObject(one)));
        }
        return out;
    }

    /** The chat item (and contact) fields of a chat, with its last message and unread count. */
    private static JSONObject item(Map<String, Object> chat) throws JSONException {
        JSONObject item = new JSONObject();
        int unread = 0;
        for (Map.Entry<String, Object> e : chat.entrySet()) {
            if (!e.getKey().equals("messages")) {
                item.put(e.getKey(), e.getValue());
            }
        }
        for (Map<String, Object> one : messages(chat)) {
            item.put("last_content", one.get("contents")).put("last_detail_time", one.get("create_time"));
            if (!one.get("type").equals(8) && one.get("is_readed").equals(0)) {
                unread++;
            }
        }
        return item.put("unread", unread);
    }
}
