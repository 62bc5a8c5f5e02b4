/*
 * Base event carried through EventBridge and EventManager: type selects the listeners, while the
 * optional data bundle and intent carry the payload.
 */
package com.evlato.liuda.event.model;

import android.content.Intent;
import android.os.Bundle;

public class Event2 {
    public String type = "";
    public Bundle data = null;

    public Event2(String type){
        this.type = type;
    }
    public Intent intent = null;

    @Override
    public String toString() {
        return "{type:"+type+"\ndata:"+data+"\n}";

    }
}
