/*
 * Displays a read-only chat list taken from the ChatCache singleton, under a header with a title
 * and a back button. There is no input box, loader or paging, so the screen shows whatever
 * contents the cache holds when initList builds the adapter. onCreate sets the layout, then builds
 * the header, then the list.
 */
package com.evlato.liuda.ui.screen.chats;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.chat.ChatCache;
import com.evlato.liuda.control.app1.chat.adapter.ChatContentAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.ChatHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.chats.ChatHeaderTitle;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class MjChatActivity extends BaseSwipeBackActivity {
    private RecyclerView recyclerView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mj_chat);

        initHeader();
        initList(this);
    }

    private void initHeader() {
        ChatHeader header = (ChatHeader) findViewById(R.id.header);

        ChatHeaderTitle headerTitle = new ChatHeaderTitle(this);

        header.clearCenter();
        header.addCenter(headerTitle);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_sole);
        header.addLeft(backButton);
    }

    private void initList(Context context) {
        this.context = context;

        // The adapter is built on the list returned by ChatCache.getInstance().getContents() when
        // this activity is created.
        ChatContentAdapter adapter = new ChatContentAdapter(this, R.layout.layout_list_item_chat, ChatCache.getInstance().getContents());

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        // The item layout is fixed in size, and nested scrolling is turned off so the list does
        // not pass its scrolling to a parent.
        recyclerView.setHasFixedSize(true);
        // 设置不可上滑
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // The anonymous class has an empty body, so it compiles only while ClickListener declares
        // no abstract methods, and every click callback keeps its default behaviour.
        adapter.setListener(new ChatContentAdapter.ClickListener() {
        });
    }
}
