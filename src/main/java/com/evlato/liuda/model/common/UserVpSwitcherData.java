/*
 * Holds the switch interval and the list of HomeVpUserData entries; clear returns them to 0 and
 * null.
 */
package com.evlato.liuda.model.common;

import java.util.List;

/**
 * 用户头像切换数据类
 */
public class UserVpSwitcherData {
    public long interval = 0;//页面切换时间
    public List<HomeVpUserData> messages = null;//切换的页面集合

    public void clear() {
        this.interval = 0;
        this.messages = null;
    }
}
