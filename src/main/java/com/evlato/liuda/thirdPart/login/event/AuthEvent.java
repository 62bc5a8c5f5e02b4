/*
 * Event with a type plus two public payment strings; note that the constructor takes the info
 * before the amount.
 */
package com.evlato.liuda.thirdPart.login.event;

import com.evlato.liuda.event.model.Event2;

public class AuthEvent extends Event2 {
    public String payAmount;
    public String payInfo;

    public AuthEvent(String type, String payInfo, String payAmount) {
        super(type);

        this.payAmount = payAmount;
        this.payInfo = payInfo;
    }
}
