package com.evlato.liuda.interfaces;

/**
 * Store of chat records behind ChatCache.
 */
public interface ChatDataSource {
}
