/*
 * Predicate over Event2 values; accept returns true or false for each.
 */
package com.evlato.liuda.callback;

import com.evlato.liuda.event.model.Event2;

public interface DataFilter {
    boolean accept(Event2 data);
}
