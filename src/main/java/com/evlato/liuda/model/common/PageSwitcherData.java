/*
 * Holds the switch interval and the list of PageData pages; clear returns them to 0 and null.
 */
package com.evlato.liuda.model.common;

import java.util.List;

/**
 * PageSwitcher数据类
 */
public class PageSwitcherData {
    public long interval = 0;//页面切换时间
    public List<PageData> images = null;//切换的页面集合

    public void clear() {
        this.interval = 0;
        this.images = null;
    }
}
