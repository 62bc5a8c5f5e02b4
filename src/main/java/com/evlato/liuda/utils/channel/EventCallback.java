package com.evlato.liuda.utils.channel;

/**
 * Listener of a message channel. It declares no method: JsonMessageQueue's default listener is an
 * empty anonymous one.
 */
public interface EventCallback {
}
