/*
 * Keeps one detail object for the process, made on the first getInstance call. reset clears that
 * same object, so references taken earlier through getDetailData see the cleared values.
 */
package com.evlato.liuda.control.app1.medias.detail;

import com.evlato.liuda.model.GzhDetailData;

/**
 * Holds the 公众号 account detail that ModifyGzhActivity loads and compares its form against.
 */
public class GzhDetailManager {
    private GzhDetailData detailData;

    private static GzhDetailManager instance = null;

    private GzhDetailManager() {
        detailData = new GzhDetailData();
    }

    public static GzhDetailManager getInstance() {
        // The lock is taken only while no instance exists; the inner check stops two threads that
        // both saw null from building two.
        if (instance == null) {
            synchronized (GzhDetailManager.class) {
                if (instance == null) {
                    instance = new GzhDetailManager();
                }
            }
        }
        return instance;
    }

    public GzhDetailData getDetailData() {
        return detailData;
    }

    public void reset() {
        detailData.clear();
    }
}
