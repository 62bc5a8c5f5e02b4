/*
 * Holds one row of a modular UI: a type code plus label, content, hint, images, listeners, icons,
 * background and a sub view. Fields are public and set directly, and clear() resets the object for
 * reuse.
 */
package com.evlato.liuda.model.app2.common;

import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

//共用数据对象，用于模块化UI显示
public class CommonData {
    /**
     * Values for type; the numbering jumps from 4 straight to 99 for LAYOUT_TYPE.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int SECTION_TYPE = 1;
    public static final int INPUT_TYPE = 2;
    public static final int IMAGE_TYPE = 3;
    public static final int IMAGE_GROUP_TYPE = 4;
    public static final int LAYOUT_TYPE = 99;

    public int type = 0;
    public String label = "";   //标签显示
    public String content = "";  //内容显示
    public String hint = "";     //默认显示
    public ImageData imageData = null; //图片信息
    public List<ImageData> imageDataList = null;   //图片信息列表

    public boolean enble = false; //针对输入框有效
    public TextWatcher textWatcher = null; //针对输入框有效

    public int arrowId = 0;
    public View.OnClickListener textClickListener;

    public int icon1 = 0;
    public int icon2 = 0;
    public View.OnClickListener icon1ClickListener = null;
    public View.OnClickListener icon2ClickListener = null;

    public SpannableString spanContent;

    public int bg = 0;

    public boolean linkType = false;

    public View subView = null;

    /**
     * Puts every field back to its declared default, so a recycled instance keeps no listener,
     * watcher, image, span or view from its previous use.
     */
    public void clear(){
        type = DEFAULT_TYPE;
        label = "";
        content = "";
        hint = "";
        imageData = null;
        imageDataList = null;
        enble = false;
        textWatcher = null;
        arrowId = 0;
        textClickListener = null;
        icon1 = 0;
        icon2 = 0;
        icon1ClickListener = null;
        icon2ClickListener = null;
        spanContent = null;
        bg = 0;
        linkType = false;
        subView = null;
    }
}
