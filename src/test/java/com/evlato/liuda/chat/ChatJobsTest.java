package com.evlato.liuda.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.home.HomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Store;

/** A chat opened from its link (50): its contact and history from the chat server, and what the user sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        AppRun.click(chat, "发送");
    }

    @Test
    public void messagesSentInAChatAreStoredShownAndLoadedAgain() throws Exception {
        Store.User u = AppRun.login("13800001601");
        Map<String, Object> c = AppRun.backend().store.addChat(u, "星河广告", 1, "小鱼说");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> stored = (List<Map<String, Object>>) c.get("messages");
        String id = (String) c.get("chats_id");
        AppRun.backend().store.addChatMessage(c, 1, "想约一篇稿", 1);
        // the home counts the chat with a message not read yet
        AppRun.open("5");
        AppRun.waitFor(() -> HomeManager.getInstance().getChatUnreadCount() == 1);

        Activity chat = AppRun.open("50", id);
        AppRun.waitFor(() -> AppRun.shown(chat).contains("想约一篇稿"));
        assertTrue(AppRun.shown(chat).containsAll(Arrays.asList("星河广告", "@小鱼说")));

        type(chat, "   ");
        type(chat, "你好");
        type(chat, "报价多少？");
        AppRun.waitFor(() -> AppRun.shown(chat).contains("报价多少？"));
        assertTrue(AppRun.shown(chat).contains("你好"));
        // the blank one never went out
        assertEquals(3, stored.size());
        assertEquals("你好", stored.get(1).get("contents"));
        assertEquals(8, stored.get(2).get("type"));

        Activity again = AppRun.open("50", id);
        AppRun.waitFor(() -> AppRun.shown(again).contains("报价多少？"));
        assertTrue(AppRun.shown(again).containsAll(Arrays.asList("想约一篇稿", "你好")));
        AppRun.open("5");
        AppRun.waitFor(() -> HomeManager.getInstance().getChatUnreadCount() == 0);
    }
}
