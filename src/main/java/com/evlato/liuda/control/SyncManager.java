/*
 * Eager singleton that subscribes to PointsManager and MjPriceManager when created and reacts to
 * their string notifications. Its confirm and cancel callbacks do nothing.
 */
package com.evlato.liuda.control;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.medias.MjPriceManager;
import com.evlato.liuda.control.app1.points.PointsManager;

public class SyncManager implements ConfirmListener,StringListener{
    private static final SyncManager INSTANCE=new SyncManager();

    public static SyncManager getInstance(){
        return INSTANCE;
    }

    private boolean pending=false;

    private SyncManager(){
        PointsManager.getInstance().addListener(this);
        MjPriceManager.getInstance().addListener(this);
    }

    @Override
    public void onStrings(String... param) {
        //param[0]  key;
        if (param[0].equals("GetPointInfoManager")) {
            // Only a notification whose first key is GetPointInfoManager reaches this check, and a
            // sign request is sent only when PointsManager reports that one is needed.
            if (PointsManager.getInstance().needSign()) {
                PointsManager.getInstance().requestSign();
            }
        }
    }

    public void reset(){
        pending=false;
    }

    @Override
    public void onConfirm() {
    }



    @Override
    public void onCancel() {
    }
}
