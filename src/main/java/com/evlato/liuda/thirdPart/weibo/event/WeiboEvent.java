/*
 * Event whose type string carries a Weibo authorization status for EventBridge.
 */
package com.evlato.liuda.thirdPart.weibo.event;

import com.evlato.liuda.event.model.Event2;

public class WeiboEvent  extends Event2{

    public WeiboEvent(String type) {
        super(type);
    }
}
