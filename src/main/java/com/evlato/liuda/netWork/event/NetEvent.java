/*
 * Event2 subtype that carries a public integer flag, which stays 1 unless the two-argument
 * constructor sets it.
 */
package com.evlato.liuda.netWork.event;

import com.evlato.liuda.event.model.Event2;

public class NetEvent extends Event2 {

    public int flag=1;

    public NetEvent(String t){
        super(t);
    }

    public NetEvent(String t,int f){
        super(t);
        flag=f;
    }
}
