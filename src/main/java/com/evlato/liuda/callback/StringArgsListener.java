/*
 * Callback taking any number of strings through onJsCall.
 */
package com.evlato.liuda.callback;

public interface StringArgsListener {
    void onJsCall(String... params);
}
