package com.evlato.liuda.control.app1.event;

import com.evlato.liuda.event.model.Event2;

public class SimpleEvent extends Event2 {

    public SimpleEvent(String key) {
        super(key);
    }
}
