package com.evlato.liuda.control.app2.event;

import com.evlato.liuda.event.model.Event2;

public class IndexEvent extends Event2 {
    public int index = 0;

    public IndexEvent(String type, int index) {
        super(type);
        this.index = index;
    }
}
