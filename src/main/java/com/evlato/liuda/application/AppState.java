/*
 * Keeps one eagerly created instance for the whole process; status is a public field, so setState
 * and direct writes change the same value.
 */
package com.evlato.liuda.application;

/**
 * Process-wide start state. status is -1 in a fresh process until MainActivity sets it, which is
 * how EventBridge spots a process that Android recycled under an open screen.
 */
public class AppState {
    private static AppState INSTANCE = new AppState();

    public int status = -1;

    private AppState() {

    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        this.status = state;
    }
}
