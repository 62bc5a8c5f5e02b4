/*
 * Event that carries a type and a free-form public message, set once at construction.
 */
package com.evlato.liuda.thirdPart.login.event;

import com.evlato.liuda.event.model.Event2;

public class UserEvent extends Event2 {
    public String message;

    public UserEvent(String type, String message) {
        super(type);

        this.message = message;
    }
}
