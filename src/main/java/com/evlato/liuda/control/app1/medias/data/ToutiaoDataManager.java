/*
 * Keeps one detail object for the process, made on the first getInstance call. reset clears that
 * same object, so references taken earlier through getData see the cleared values.
 */
package com.evlato.liuda.control.app1.medias.data;

import com.evlato.liuda.model.media.ToutiaoDetailData;

/**
 * Holds the 粉丝头条 detail (/media/fanstop) of the Weibo account being set.
 */
public class ToutiaoDataManager {
    private ToutiaoDetailData data;

    private static ToutiaoDataManager instance = null;

    private ToutiaoDataManager() {
        data = new ToutiaoDetailData();
    }

    public static ToutiaoDataManager getInstance() {
        // The lock is taken only while no instance exists; the second check stops two threads that
        // both saw null from building two.
        if (instance == null) {
            synchronized (ToutiaoDataManager.class) {
                if (instance == null) {
                    instance = new ToutiaoDataManager();
                }
            }
        }
        return instance;
    }

    public ToutiaoDetailData getData() {
        return data;
    }

    public void reset() {
        data.clear();
    }
}
