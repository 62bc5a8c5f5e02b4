/*
 * Plain holder for one menu entry: icon, label, button label, tips, click listener and background.
 */
package com.evlato.liuda.model.app2.common;

import android.view.View;

//菜单数据对象，用于菜单填被
public class MenuData {
    public int icon = 0;
    public String label = "";
    public String buttonLabel = "";
    public String tips = "";
    public View.OnClickListener onClickListener = null;
    public int bg = 0;
}
