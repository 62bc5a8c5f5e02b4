/*
 * Adds a second callback for modified string results, alongside onStrings.
 */
package com.evlato.liuda.callback;

public interface ChainedStringListener extends StringListener {
    void onModifyResult(String... params);
}
