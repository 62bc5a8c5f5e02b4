/*
 * Part of the backend stand-in (see BackendServer): the chat server and the home's unread chat count. The chat server
 * is a WebSocket (Java-WebSocket's WebSocketServer) that BackendServer starts beside its HTTP server, at
 * HttpManager.sessionToken (ws://); the app's chat channel (utils/channel/ServerChannel) keeps a connection open and
 * sends each message as a text frame of its JSON. Each message is answered with frames of the server's messages, one
 * JSON message a frame, each with the type, msg_id and chats_id of the message answered: "chat" (open) with the chat
 * item under "data", "get"/"asyn_hist" with a page of messages (newest first from offset) under "data" and the chat's
 * message count under "count", "send" with the stored message under "data", "contact" with the contact under "info"
 * and the chat to open. A contact's message stored in a chat (the contact's "send", or one put in Store) is pushed as a
 * "send" message of that chat to each connection that has opened the chat. The chats and their messages are kept per
 * user in Store.User.chats.
 */
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class RoutesChat {

    static void register(BackendServer s) {
        Store st = s.store;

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
                    .put("count", messages.size()).put("data", page));
        } else if (type.equals("send")) {
            String content = m.optString("content");
            if (m.optInt("message_type") == 2) {
                // a picture comes as an HTML-escaped <img> tag; it is kept as a tag
                content = org.jsoup.parser.Parser.unescapeEntities(content, false);
            }
            Map<String, Object> one = st.addChatMessage(chat, m.optInt("t"), content, m.optInt("message_type"));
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

    /** The chat server: a WebSocket on a free port of 127.0.0.1, its threads daemons. */
    static class Socket extends WebSocketServer {
        private final Store st;
        private final CountDownLatch started = new CountDownLatch(1);

        /** Starts the server and waits until it listens. */
        Socket(Store st) throws InterruptedException {
            super(new InetSocketAddress("127.0.0.1", 0));
            this.st = st;
            setDaemon(true);
            st.chatMessageStored = this::push;
            start();
            started.await(10, TimeUnit.SECONDS);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // the chats this connection has opened
            conn.setAttachment(new HashSet<String>());
        }

        @Override
        public void onMessage(WebSocket conn, String frame) {
            JSONArray out;
            try {
                JSONObject m = new JSONObject(frame);
                synchronized (st) {
                    out = answer(st, m);
                    if (m.optString("type").equals("chat") && out.length() > 0) {
                        conn.<Set<String>>getAttachment().add(m.optString("chats_id"));
                    }
                }
            } catch (JSONException e) {
                return;
            }
            for (int i = 0; i < out.length(); i++) {
                send(conn, out.optJSONObject(i).toString());
            }
        }

        /** A contact's message stored in a chat goes to each connection that has opened the chat. */
        private void push(Map<String, Object> chat, Map<String, Object> one) {
            if (one.get("type").equals(8)) {
                return;
            }
            String frame;
            try {
                frame = new JSONObject().put("type", "send").put("chats_id", chat.get("chats_id"))
                        .put("data", new JSONObject(one)).toString();
            } catch (JSONException e) {
                return;
            }
            for (WebSocket conn : getConnections()) {
                Set<String> opened = conn.getAttachment();
                if (opened != null && opened.contains(chat.get("chats_id"))) {
                    send(conn, frame);
                }
            }
        }

        /**
         * Sends a frame. The library's selector thread, as it ends a write, can drop the write demand that a frame
         * queued meanwhile made, and the frame then waits for the connection's next one; so the demand is made again
         * (briefly) until the frame has gone out.
         */
        private void send(WebSocket conn, String frame) {
            conn.send(frame);
            for (int i = 0; i < 100 && conn.isOpen() && conn.hasBufferedData(); i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                onWriteDemand(conn);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            // with no connection, the server itself failed (to bind): the start waits no longer
            started.countDown();
        }
    }
}
