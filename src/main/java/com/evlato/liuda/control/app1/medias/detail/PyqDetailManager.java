/*
 * Keeps one detail object reachable through getData, made on the first getInstance call. refresh
 * replaces the object rather than clearing it, so a reference taken through getData before refresh
 * keeps the old values.
 */
package com.evlato.liuda.control.app1.medias.detail;

import com.evlato.liuda.model.PyqDetailData;

/**
 * Holds the 朋友圈 account detail that the settings screen loads and submits.
 */
public class PyqDetailManager {
    private PyqDetailData data;

    private static PyqDetailManager instance = null;

    private PyqDetailManager() {
        data = new PyqDetailData();
    }

    public static PyqDetailManager getInstance() {
        // The lock is taken only while no instance exists; the inner check stops two threads that
        // both saw null from building two.
        if (instance == null) {
            synchronized (PyqDetailManager.class) {
                if (instance == null) {
                    instance = new PyqDetailManager();
                }
            }
        }
        return instance;
    }

    public PyqDetailData getData() {
        return data;
    }

    /**
     * Starts a fresh detail. The account id is kept: the screen sets it from its intent before
     * loading, and the submit reads it from here.
     */
    public void refresh() {
        // The id is read before the swap so it can be carried over. For id "12", the new detail
        // starts with id "12" and every other field at its default.
        String id = data.getId();
        data = new PyqDetailData();
        data.setId(id);
    }
}
