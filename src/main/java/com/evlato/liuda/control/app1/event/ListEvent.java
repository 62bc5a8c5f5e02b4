package com.evlato.liuda.control.app1.event;

import com.evlato.liuda.event.model.Event2;

import java.util.List;

public class ListEvent extends Event2 {

    public final List<String> values;
    public ListEvent(String key,List<String> args) {
        super(key);
        values = args;
    }
}
