/*
 * Drives the chat screen for one chat, whose id is matched against each incoming message's
 * chats_id. Requests for contact info, the chat item and history pages go out through the shared
 * ChatManager and return nothing. Replies come back through onMessage, which is only called
 * between register() and unregister(). Received contents are merged by id into chatContents,
 * sorted, copied into newContents, and each change is reported to the ChatLoaderListener as a
 * named string event.
 */
package com.evlato.liuda.control.app1.chat;

import com.google.gson.Gson;
import com.evlato.liuda.control.ChatManager;
import com.evlato.liuda.interfaces.ChatLoaderListener;
import com.evlato.liuda.model.ChatItemData;
import com.evlato.liuda.model.chats.ChatContent;
import com.evlato.liuda.model.chats.ContactInfo;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.chat.ChatHistoryMessage;
import com.evlato.liuda.netWork.chat.ChatOpenMessage;
import com.evlato.liuda.netWork.chat.ChatMessage;
import com.evlato.liuda.netWork.chat.ContactMessage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.listener.ChatMessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChatListLoader implements ChatMessageListener {
    private List<ChatContent> chatContents;
    /**
     * Rebuilt in place after every merge, so the list returned by getNewContents stays current
     * without being fetched again.
     */
    private List<ChatContent> newContents;
    private ContactInfo contactInfo;
    /**
     * Starts at 0 and is only overwritten by history replies; requestPage takes its own page
     * argument instead of reading this field.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private ChatLoaderListener listener;
    private String userId = null;
    /**
     * msg_id of the latest contact request; it is 0 until requestContactInfo runs, and contact
     * replies with any other msg_id are ignored.
     */
    private int contactMsgId = 0;

    /**
     * Only builds empty holders; nothing is sent or registered, so register() must be called
     * before replies can arrive.
     */
    public ChatListLoader(ChatLoaderListener listener, String id) {
        this.listener = listener;
        userId = id;

        chatItem = new ChatItemData();
        contactInfo = new ContactInfo();
        chatContents = new ArrayList<>();
        newContents = new ArrayList<>();
    }

    public List<ChatContent> getNewContents(){
        return newContents;
    }

    public int getContentCount(){
        return chatContents.size();
    }

    /**
     * 请求联系人信息
     */
    public void requestContactInfo() {
        ChatMessage message = ContactMessage.newContactMessage(this.contactInfo);
        // Read back from the built message so the matching reply can be picked out in onMessage.
        contactMsgId = message.optInt("msg_id");
        ChatManager.getInstance().send(message);
    }

    /**
     * 联系人列表项信息
     */
    private ChatItemData chatItem;

    /**
     * 发送消息,询问联系人信息
     */
    public void requestChatItem() {
        ChatMessage message = ChatOpenMessage.newChatOpenMessage(this.userId);
        ChatManager.getInstance().send(message);
    }

    /**
     * 发送消息,询问聊天历史记录列表
     */
    public void requestPage(int pageIndex, int pageSize) {
        ChatMessage message = ChatHistoryMessage.newHistoryMessage(this.userId, pageIndex, pageSize);
        ChatManager.getInstance().send(message);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(){
        // Page number comes from how many contents are held, by integer division: 45 held with
        // pageSize 20 gives 45 / 20 = 2, so page 2 is partly asked again and merge replaces the
        // repeats by id.
        int startIndex = this.getContentCount();
        requestPage(startIndex / pageSize, pageSize);
    }

    /**
     * 刷新
     */
    public void refresh(){
        // Shadows the field and asks for page 0, big enough to cover everything held: 35 held
        // requests 35 items, while 5 held still requests 20.
        int pageSize = this.getContentCount();

        if(pageSize < this.pageSize){
            pageSize = this.pageSize;
        }

        requestPage(0, pageSize);
    }

    /**
     * The chat server's messages for this loader: the contact (the reply to its own contact request,
     * by msg_id) names the chat to open; the chat item, a page of history and a new message of its
     * own chat fill the chat item (and the contact info the contact request carries) and the
     * contents. Each is told to the screen.
     */
    @Override
    public void onMessage(JSONObject message) {
        Gson gson = new Gson();
        String type = message.optString("type");

        if (type.equals("contact")) {
            if (message.optInt("msg_id") == contactMsgId && message.optJSONObject("info") != null) {
                contactInfo = gson.fromJson(message.optJSONObject("info").toString(), ContactInfo.class);
                listener.onStrings("open chat", message.optString("chats_id"));
            }
            return;
        }

        // optString gives an empty string for a missing chats_id, and with a null userId equals is
        // always false, so every non-contact message is then dropped.
        if (!message.optString("chats_id").equals(userId)) {
            return;
        }

        if (type.equals("chat") && message.optJSONObject("data") != null) {
            String data = message.optJSONObject("data").toString();
            // Copied into the existing object so a reference taken from getChatItem keeps seeing
            // the update.
            chatItem.copy(gson.fromJson(data, ChatItemData.class));
            contactInfo = gson.fromJson(data, ContactInfo.class);
            listener.onStrings("get user info");
        } else if (type.equals("get") && message.optString("item").equals("asyn_hist")) {
            int offset = message.optInt("offset");
            int added = merge(message.optJSONArray("data"));
            // what ChatActivity reads as pageIndex: the chat's message count, which tells when all
            // pages are shown
            pageIndex = message.optInt("count");

            // the first page scrolls to the newest message, an older page keeps the place of the
            // messages shown before it
            listener.onStrings("chat content change", String.valueOf(offset == 0 ? newContents.size() - 1 : added));
        } else if (type.equals("send") && message.optJSONObject("data") != null) {
            // One pushed message is wrapped as a one-element array so it takes the same merge path
            // as a page.
            merge(new JSONArray().put(message.optJSONObject("data")));
            listener.onStrings("new chat content");
        }
    }

    /**
     * Puts the contents in by id (one already held is replaced), in id order, and returns how many
     * were new.
     */
    private int merge(JSONArray list) {
        int added = 0;
        Gson gson = new Gson();

        // A null list skips the loop, yet the sort and the newContents refresh still run and 0 is
        // returned.
        for (int i = 0; list != null && i < list.length(); i++) {
            ChatContent content = gson.fromJson(list.optJSONObject(i).toString(), ChatContent.class);
            boolean held = false;
            // Scans every held content for each incoming one and updates every held entry with a
            // matching id.
            for (ChatContent one : chatContents) {
                if (one.id == content.id) {
                    one.copy(content);
                    held = true;
                }
            }
            if (!held) {
                chatContents.add(content);
                added++;
            }
        }
        Collections.sort(chatContents);

        newContents.clear();
        newContents.addAll(chatContents);

        return added;
    }

    public void register(){
        // Pair with unregister so the shared ChatManager stops calling onMessage once the screen
        // is gone.
        ChatManager.getInstance().addListener(this);
    }
    public void unregister(){
        ChatManager.getInstance().removeListener(this);
    }

    /**
     * 联系人列表项信息
     */
    public ChatItemData getChatItem() {
        return chatItem;
    }

    /**
     * bmiddle and square both keep the given url; only thumbnail is derived.
     */
    public static ImageData buildImageData(String bmiddle) {
        ImageData image = new ImageData();
        image.bmiddle = bmiddle;
        image.thumbnail = toThumbnailUrl(bmiddle);
        image.square = bmiddle;

        return image;
    }

    public static String toThumbnailUrl(String url) {
        String result = "";
        if (url == null) {
            result = "";
        } else if (url.isEmpty()) {
            result = "";
        } else {
            // Any url containing thumbnail anywhere is taken as already a thumbnail; null or empty
            // gives an empty string.
            if (url.indexOf("thumbnail") != -1) {
                result = url;
            } else {
                // 在文件名前插入 thumbnail 目录
                String[] ss = url.split("/");
                // Inserts before the last path segment, so a/b/c.jpg becomes a/b/thumbnail/c.jpg;
                // split drops a trailing empty segment, so a/b/ becomes a/thumbnail/b.
                List<String> array = new ArrayList<>(Arrays.asList(ss));
                array.add(array.size() - 1,"thumbnail");
                result = StringTools.joinWithSeparator(array,"/");
            }
        }
        return result;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
