/*
 * Keeps one eagerly built shared instance whose contents list starts with ten blank ChatContent
 * entries and is handed out as the same live list object on every call.
 */
package com.evlato.liuda.control.app1.chat;

import com.evlato.liuda.control.ChatDataSourceImpl;
import com.evlato.liuda.interfaces.ChatDataSource;
import com.evlato.liuda.model.chats.ChatContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录缓存
 */

public class ChatCache {
    private ChatDataSource dataSource;
    private static ChatCache instance = new ChatCache();
    private List<ChatContent> contents;

    public ChatCache(){
        dataSource = new ChatDataSourceImpl();
        contents = new ArrayList<>();

        // Fills ten placeholder slots with no-argument ChatContent objects.
        for(int i = 0; i < 10; i++){
            contents.add(new ChatContent());
        }
    }

    public static ChatCache getInstance(){
        return instance;
    }

    public List<ChatContent> getContents(){
        return contents;
    }

}
