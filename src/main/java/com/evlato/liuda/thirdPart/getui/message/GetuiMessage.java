/*
 * Event that passes a result string to Event2 and adds an extra, which GetuiReceiver sets to the
 * decoded payload or null.
 */
package com.evlato.liuda.thirdPart.getui.message;

import com.evlato.liuda.event.model.Event2;

public class GetuiMessage extends Event2 {
    public String extra;

    public GetuiMessage(String result) {
        super(result);
    }

    public GetuiMessage(String result, String extra) {
        super(result);
        this.extra = extra;
    }
}
