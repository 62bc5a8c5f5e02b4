package com.evlato.liuda.interfaces;

import com.evlato.liuda.callback.StringListener;

/**
 * The screen a ChatListLoader reports to, by string messages ("get user info", "open chat",
 * "chat content change", "new chat content").
 */
public interface ChatLoaderListener extends StringListener {
}
