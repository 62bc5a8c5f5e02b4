/*
 * Carries only a type code; QQManager's listeners post it, and QQManager.onData forwards only
 * events of this class.
 */
package com.evlato.liuda.thirdPart.qq.event;

import com.evlato.liuda.event.model.Event2;

public class QQEvent extends Event2 {
    public QQEvent(String type) {
        super(type);
    }
}
