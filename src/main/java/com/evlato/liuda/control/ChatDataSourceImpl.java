package com.evlato.liuda.control;

import com.evlato.liuda.interfaces.ChatDataSource;

/**
 * The chat record store ChatCache uses.
 */
public class ChatDataSourceImpl implements ChatDataSource {
}
