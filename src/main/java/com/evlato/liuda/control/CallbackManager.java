/*
 * Lazily created singleton that forwards newbie checks and a text value to whichever NewbieStore
 * was last registered through setListener. Its confirm and cancel callbacks do nothing.
 */
package com.evlato.liuda.control;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.newbie.NewbieStore;

/**
 * 回调管理器
 */

public class CallbackManager implements ConfirmListener{
    private NewbieStore listener;
    private static CallbackManager INSTANCE=null;

    /// 控制单例
    public static CallbackManager getInstance(){
        if(INSTANCE==null){
            synchronized(CallbackManager.class){
                if(INSTANCE==null){
                    INSTANCE=new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setListener(NewbieStore listener) {
        this.listener = listener;
    }

    /**
     * Silently drops the callback when no store has been registered yet.
     */
    public void dispatchMessage(NewbieCallback obj){
        if(listener!=null){
            listener.checkNewbie(obj);
        }
    }

    /**
     * Unlike dispatchMessage, getText and setText assume setListener has already supplied a store.
     */
    public String getText(){
        return listener.getNewbieValue();
    }

    public void setText(String value){
        listener.setNewbieValue(value);
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
