package com.evlato.liuda.control.app2.event;

import com.evlato.liuda.event.model.Event2;

import java.util.Arrays;

public class LinkPageEvent extends Event2 {
    public String page;
    public String[] args;

    public LinkPageEvent(String type, String page, String... args) {
        super(type);
        this.page = page;
        this.args = args;
    }

    @Override
    public String toString() {
        return "LinkPageEvent{" +
                "page='" + page + '\'' +
                ", args=" + Arrays.toString(args) +
                '}';
    }
}
