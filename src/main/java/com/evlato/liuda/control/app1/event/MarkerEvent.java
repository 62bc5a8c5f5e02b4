package com.evlato.liuda.control.app1.event;

import com.evlato.liuda.event.model.Event2;

public class MarkerEvent extends Event2 {
    public MarkerEvent(String key) {
        super(key);
    }
}
