package com.evlato.liuda.control.app1.event;

import android.support.annotation.NonNull;

import com.evlato.liuda.event.model.Event2;

public class CodedItem extends Event2 implements  Comparable {
    public final String code;

    public final int priority;

    @Override
    public int compareTo(@NonNull Object o) {
        return this.compareByCode((CodedItem) o);
    }

    public CodedItem(String key, String code) {
        super(key);
        this.code = code;
        this.priority = 2000;
    }

    @Override
    public boolean equals(Object obj) {
        return this.code.equals(((CodedItem) obj).code);
    }
    public int compareByCode(@NonNull CodedItem another) {
        return this.code.compareTo(another.code);
    }
}
