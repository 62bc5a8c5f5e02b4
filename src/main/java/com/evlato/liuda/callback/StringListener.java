/*
 * Callback taking any number of strings; ChainedStringListener extends it.
 */
package com.evlato.liuda.callback;

public interface StringListener {
    void onStrings(String... params);
}
