/*
 * Event type that only passes a result string to Event2.
 */
package com.evlato.liuda.thirdPart.message;

import com.evlato.liuda.event.model.Event2;

public class LegacyMessage extends Event2 {
    public LegacyMessage(String result) {
        super(result);
    }
}
