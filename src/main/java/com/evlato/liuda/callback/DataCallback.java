/*
 * Callback interface that is handed an Event2 through onData.
 */
package com.evlato.liuda.callback;

import com.evlato.liuda.event.model.Event2;

public interface DataCallback {
    void onData(Event2 event);
}
