/*
 * Inflates layout_chat_header_title into itself when built. Its only constructor takes just a
 * Context, so it is created in code rather than named in an XML layout.
 */
package com.evlato.liuda.ui.customUI.layouts.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

/**
 * Centre of the chat title bar: the other side's name (tvOffical) with its account badge
 * (ivOffical) and the media account line (tvMedia). The chat screen fills them by id.
 */
public class ChatHeaderTitle extends LinearLayout {

    public ChatHeaderTitle(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_header_title, this);
    }
}
