/*
 * An eagerly created singleton that holds a shared, mutable pair of X/Y float offsets, both
 * starting at zero.
 */
package com.evlato.liuda.control;

public class PointerPosition {
    private static PointerPosition INSTANCE = new PointerPosition();
    public float offsetX = 0;
    public float offsetY = 0;

    private PointerPosition(){

    }

    public static PointerPosition getInstance(){
        return INSTANCE;
    }
}
