/*
 * Callback through which QQManager passes each QQ login or share result code to its subscribers.
 */
package com.evlato.liuda.thirdPart.qq;

public interface OpenIdListener {
    void onQQResult(String result);
}
