package com.evlato.liuda.thirdPart.umeng.event;

import com.evlato.liuda.event.model.BaseEvent;

public class CustomEvent extends BaseEvent {

    public CustomEvent(String name) {
        super(name);
    }

}
