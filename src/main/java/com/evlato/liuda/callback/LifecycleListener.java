package com.evlato.liuda.callback;

/**
 * Implementers receive separate calls for start and end.
 */
public interface LifecycleListener {
    void onLifecycleStart();

    void onLifecycleEnd();
}
