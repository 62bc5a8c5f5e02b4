/*
 * Named event that only passes its name to the Event2 constructor.
 */
package com.evlato.liuda.thirdPart.umeng.event;

import com.evlato.liuda.event.model.Event2;

public class CustomEvent extends Event2 {

    public CustomEvent(String name) {
        super(name);
    }

}
