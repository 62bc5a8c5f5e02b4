/*
 * Keeps one detail object for the process, made on the first getInstance call. reset clears that
 * same object, so references taken earlier through getData see the cleared values.
 */
package com.evlato.liuda.control.app1.medias.data;

import com.evlato.liuda.model.WeiboDetailData;

/**
 * Holds the Weibo account detail (/media/getcptopt) shared by the Weibo settings screens.
 */
public class WeiboDataManager {
    private WeiboDetailData data;

    private static WeiboDataManager instance = null;

    private WeiboDataManager() {
        data = new WeiboDetailData();
    }

    public static WeiboDataManager getInstance() {
        // The lock is taken only while no instance exists; the inner check stops two threads that
        // both saw null from building two.
        if (instance == null) {
            synchronized (WeiboDataManager.class) {
                if (instance == null) {
                    instance = new WeiboDataManager();
                }
            }
        }
        return instance;
    }

    public WeiboDetailData getData() {
        return data;
    }

    public void reset() {
        data.clear();
    }
}
