/*
 * Tests the chat screen opened from link 50, fed by chats and messages put straight into the
 * backend store. chatOf builds a chat with the contact's messages, open starts the screen and
 * waits for a given text, and stored reads the store's message list back to check what was sent.
 * The tests cover sending text and pictures, the unread count on the home, pulling down for older
 * pages, and reopening after signing out and in again.
 */
package com.evlato.liuda.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.home.HomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Store;

/**
 * A chat opened from its link (50): its contact and history from the chat server, what the user sends, and what the
 * contact writes while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Fills the input and presses the send button, as the user does.
     */
    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        AppRun.click(chat, "发送");
    }

    /** A chat of the user's with an advertiser, holding the advertiser's messages. */
    private static Map<String, Object> chatOf(Store.User u, String... messages) throws Exception {
        // Each call adds a new chat to the store for this user, with the advertiser name and
        // nickname that the screen is expected to show.
        Map<String, Object> c = AppRun.backend().store.addChat(u, "星河广告", 1, "小鱼说");
        for (String m : messages) {
            AppRun.backend().store.addChatMessage(c, 1, m, 1);
        }
        return c;
    }

    /** Opens the chat from its link, once it shows the text. */
    private static Activity open(Map<String, Object> c, String text) throws Exception {
        // The chat's id from the store is the link's parameter.
        Activity chat = AppRun.open("50", (String) c.get("chats_id"));
        // The history arrives from the server after the screen starts, so the screen is only
        // returned once the text shows.
        AppRun.waitFor(() -> AppRun.shown(chat).contains(text));
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> stored(Map<String, Object> c) {
        // The first test reads this list once and checks it after sending, so it relies on the
        // store adding new messages to this same list.
        return (List<Map<String, Object>>) c.get("messages");
    }

    /** Pulls the chat's list down at its top, as the user's finger does. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // One finger at x 100 goes down at y 100, moves to 400 and then 700, and lifts at 700,
        // with the events 50 ms apart.
        int[] ys = {100, 400, 700, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
        }
        // Lets the refresh that the pull starts run on the main looper.
        AppRun.idle();
    }

    @Test
    public void messagesSentInAChatAreStoredShownAndLoadedAgain() throws Exception {
        Store.User u = AppRun.login("13800001601");
        Map<String, Object> c = chatOf(u, "想约一篇稿");
        List<Map<String, Object>> stored = stored(c);
        // the home counts the chat with a message not read yet
        AppRun.open("5");
        // The contact's one message is not read yet, so the home counts 1.
        AppRun.waitFor(() -> HomeManager.getInstance().getChatUnreadCount() == 1);

        Activity chat = open(c, "想约一篇稿");
        assertTrue(AppRun.shown(chat).containsAll(Arrays.asList("星河广告", "@小鱼说")));

        // Blank text; the later count of 3 shows it was never sent.
        type(chat, "   ");
        type(chat, "你好");
        type(chat, "报价多少？");
        AppRun.waitFor(() -> AppRun.shown(chat).contains("报价多少？"));
        assertTrue(AppRun.shown(chat).contains("你好"));
        // the blank one never went out
        assertEquals(3, stored.size());
        assertEquals("你好", stored.get(1).get("contents"));
        // The third stored entry, the last text the user sent, has type 8.
        assertEquals(8, stored.get(2).get("type"));
        // what the contact writes reaches the open chat
        AppRun.backend().store.addChatMessage(c, 1, "八百一篇", 1);
        AppRun.waitFor(() -> AppRun.shown(chat).contains("八百一篇"));

        // Opening again reloads the history, which must now hold what the user sent.
        Activity again = open(c, "八百一篇");
        assertTrue(AppRun.shown(again).containsAll(Arrays.asList("你好", "报价多少？")));
        AppRun.open("5");
        // Reading the chat clears its unread count.
        AppRun.waitFor(() -> HomeManager.getInstance().getChatUnreadCount() == 0);
    }

    @Test
    public void aPictureSentInAChatShowsInItsRow() throws Exception {
        Map<String, Object> c = chatOf(AppRun.login("13800001602"));
        Activity chat = open(c, "星河广告");
        // The extend button shows the panel with the picture choice.
        chat.findViewById(R.id.iv_extend).performClick();
        AppRun.click(chat, "图片");
        Pictures.fromImagesSelector(chat);
        RecyclerView list = chat.findViewById(R.id.swipe_target);
        AppRun.waitFor(() -> list.getChildCount() == 1
                && Pictures.shows(list.getChildAt(0).findViewById(R.id.ivImageRight)));
        // The message is stored as an img tag whose src starts with the URL of the picture just
        // uploaded.
        assertTrue(((String) stored(c).get(0).get("contents")).startsWith("<img src=\"" + Pictures.lastUploaded()));
    }

    @Test
    public void pullingDownLoadsTheOlderPages() throws Exception {
        String[] messages = new String[25];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = "第" + (i + 1) + "条";
        }
        // 25 messages, numbered 第1条 to 第25条, with the newest last.
        Activity chat = open(chatOf(AppRun.login("13800001603"), messages), "第25条");
        RecyclerView list = chat.findViewById(R.id.swipe_target);
        // The first load holds only 20 of them.
        assertEquals(20, list.getAdapter().getItemCount());
        // The pull only loads more when the list is at its top.
        list.scrollToPosition(0);
        AppRun.idle();
        pull(chat.findViewById(R.id.swipeLoadingLayout));
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // The older messages are added above, so the list is scrolled to the top again to show
        // 第1条.
        list.scrollToPosition(0);
        AppRun.waitFor(() -> AppRun.shown(chat).contains("第1条"));
    }

    @Test
    public void aChatOpensAgainAfterSigningOutAndIn() throws Exception {
        Map<String, Object> c = chatOf(AppRun.login("13800001604"), "想约一篇稿");
        // Sets the user data's BSetpass flag to true before the sign-out.
        UserInfoManager.getInstance().getUserData().setBSetpass(true);
        open(c, "想约一篇稿");
        AppRun.click(AppRun.open("16"), "设置");
        AppRun.click(AppRun.next(), "退出登录");

        AppRun.login("13800001604");
        // The same chat opens again with its history after signing in once more.
        open(c, "想约一篇稿");
    }
}
