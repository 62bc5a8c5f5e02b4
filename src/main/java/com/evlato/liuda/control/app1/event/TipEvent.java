package com.evlato.liuda.control.app1.event;

import com.evlato.liuda.event.model.Event2;

public class TipEvent extends Event2 {

    public TipEvent(String key) {
        super(key);
    }

}
