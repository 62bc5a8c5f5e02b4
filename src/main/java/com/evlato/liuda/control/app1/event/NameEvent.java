package com.evlato.liuda.control.app1.event;

import com.evlato.liuda.event.model.Event2;

public class NameEvent extends Event2 {
    public String name = "";
    public NameEvent(String key) {
        super(key);
    }
}
