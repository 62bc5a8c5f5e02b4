/*
 * Holds a list of pages to cycle through and the interval between them; clear() sets the list back
 * to null rather than emptying it, so callers must null-check images after clearing.
 */
package com.evlato.liuda.model.app2;

import com.evlato.liuda.model.common.PageData;

import java.util.List;

public class PageSwitcherData {
    public long interval = 0;
    public List<PageData> images = null;

    public void clear(){
        interval = 0;
        images = null;
    }
}
