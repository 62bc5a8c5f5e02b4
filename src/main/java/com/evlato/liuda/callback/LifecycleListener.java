package com.evlato.liuda.callback;

/**
 * Implementers are told when the user logs in and when the user logs out.
 */
public interface LifecycleListener {
    void onLogin();

    void onLogout();
}
