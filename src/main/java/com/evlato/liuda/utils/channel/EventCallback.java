/*
 * Base listener type for EventChannel. The empty default onOpen lets listeners that only care
 * about messages leave it out.
 */
package com.evlato.liuda.utils.channel;

/**
 * Listener of a message channel. The channel tells it when its connection has opened (on the main
 * thread); JsonMessageQueue's default listener then sends what it queued.
 */
public interface EventCallback {
    default void onOpen() {
    }
}
