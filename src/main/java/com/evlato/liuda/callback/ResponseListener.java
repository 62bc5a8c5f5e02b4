/*
 * Callback that receives a response string with the key identifying it.
 */
package com.evlato.liuda.callback;

public interface ResponseListener {
    void onResponse(String key, String response);
}
