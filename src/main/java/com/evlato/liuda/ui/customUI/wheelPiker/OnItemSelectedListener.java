/*
 * Single-method callback; the index is the only data passed to it.
 */
package com.evlato.liuda.ui.customUI.wheelPiker;

/**
 * Told the index of the row that a LoopView stops on after the user scrolls it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
