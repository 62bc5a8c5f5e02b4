package com.evlato.liuda.control.app1.chat;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives chat messages only between register() and unregister(), which add and remove this
 * loader on the ChatManager singleton.
 */
public class ChatListLoader implements ChatMessageListener {
    private List<ChatContent> chatContents;
    private List<ChatContent> newContents;
    private ContactInfo contactInfo;
    private int pageIndex = 0;
    private int pageSize = 20;

    private ChatLoaderListener listener;
    private String userId = null;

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
        // The request is built around this loader's own contactInfo instance, not a new one.
        ChatMessage message = ContactMessage.newContactMessage(this.contactInfo);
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
        // The page index comes from integer division of the loaded count. For example, 45 items
        // with pageSize 20 request page 2, so a partly filled page is fetched again.
        int startIndex = this.getContentCount();
        requestPage(startIndex / pageSize, pageSize);
    }

    /**
     * 刷新
     */
    public void refresh(){
        // Reloads everything from page 0 in one request, with a size of at least the loaded count.
        // For example, 45 loaded items ask for 45, and 3 items still ask for 20.
        int pageSize = this.getContentCount();

        if(pageSize < this.pageSize){
            pageSize = this.pageSize;
        }

        requestPage(0, pageSize);
    }

    public void register(){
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
     * Only thumbnail is rewritten; bmiddle and square both keep the given URL.
     */
    public static ImageData buildImageData(String bmiddle) {
        ImageData image = new ImageData();
        image.bmiddle = bmiddle;
        image.thumbnail = toThumbnailUrl(bmiddle);
        image.square = bmiddle;

        return image;
    }

    /**
     * Null or empty input gives "". Any URL already containing "thumbnail" is returned unchanged.
     * Otherwise "thumbnail" goes before the last path segment, so "a/b/c.jpg" becomes
     * "a/b/thumbnail/c.jpg".
     */
    public static String toThumbnailUrl(String url) {
        String result = "";
        if (url == null) {
            result = "";
        } else if (url.isEmpty()) {
            result = "";
        } else {
            if (url.indexOf("thumbnail") != -1) {
                result = url;
            } else {
                // 在文件名前插入 thumbnail 目录
                String[] ss = url.split("/");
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
