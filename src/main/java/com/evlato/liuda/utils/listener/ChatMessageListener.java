package com.evlato.liuda.utils.listener;

import com.evlato.liuda.utils.channel.EventCallback;

/**
 * A listener of chat messages; ChatManager adds it to the message queue's channel.
 */
public interface ChatMessageListener extends EventCallback {
}
