package com.evlato.liuda.model.common;

import android.view.View;

/**
 * 公共基础类中更多Menu数据类
 */
public class MenuData {
    public int icon = 0;
    public String label = "";
    public String buttonLabel = "";
    public View.OnClickListener onClickListener = null;
    public int count = -1;//接入网点数，客户端数，全部流量, plattype == -1 时有效
    /**
     * The default -1 selects the contact entry at index 0.
     */
    public int plattype = -1;//-1为 联系人 index=0, 1为 接入网点 index=1,2为客户端 index = 2,3为 全部流量 index = 3
    public int classid = 0;//标签ID
    public String platname;
}
