package com.evlato.liuda.control.app1.event;

import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.model.common.dialog.DialogInfo;

public class DialogEvent extends Event2 {
    public final DialogInfo dialog;
    public DialogEvent(String key,DialogInfo dialog) {
        super(key);
        this.dialog = dialog;
    }
}
