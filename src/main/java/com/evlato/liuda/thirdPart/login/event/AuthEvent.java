package com.evlato.liuda.thirdPart.login.event;

import com.evlato.liuda.event.model.Event2;

public class AuthEvent extends Event2 {
    public String accessToken;
    public String openId;

    public AuthEvent(String type, String openId, String accessToken) {
        super(type);

        this.accessToken = accessToken;
        this.openId = openId;
    }
}
