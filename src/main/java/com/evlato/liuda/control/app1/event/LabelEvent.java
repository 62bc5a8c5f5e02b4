package com.evlato.liuda.control.app1.event;

import com.evlato.liuda.event.model.Event2;

public class LabelEvent extends Event2 {
    public final String label;
    public LabelEvent(String key,String label) {
        super(key);
        this.label = label;
    }
}
