/*
 * Describes one row of a generic screen list: type picks one of five kinds, and the other fields
 * give the label, text, hint, images, click listeners, icons, expand state and sub-view that kind
 * draws on. clear resets every field to its initial value, so one instance can be reused for
 * another row.
 */
package com.evlato.liuda.model.common;

import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

/**
 * @描述: 公共的可以在页面上展示的Data
 * 可以是一个Text，也可是一个带Label的Edit，可以是一个Label,也可以是一个Image
 */
public class CommonData {
    public static final int DEFAULT_TYPE = 0;//默认类型
    public static final int SECTION_TYPE = 1;//内容类型，一般后面都带上一段别的类型元素
    public static final int INPUT_TYPE = 2;//输入框类型
    public static final int IMAGE_TYPE = 3;//单张图片类型
    public static final int IMAGE_GROUP_TYPE = 4;//多张图片类型

    public int type = DEFAULT_TYPE;//模块类型
    public String label = "";//lable
    public String content = "";//内容
    public SpannableString spanContent;//内容（用于前输内容和后输入内容不同的情况）
    public String hint = "";//输入框的默认提示信息
    public ImageData imageData = null;//图片
    public List<ImageData> imageDataList = null;//多图

    public boolean enble = false;//输入框是否可以编辑
    public TextWatcher textWatcher = null;//输入监听
    public int arrowId = 0;//右箭头ID，如果是0的话，则不显示右箭头
    public View.OnClickListener textClickListener;//右箭头点击监听

    public int icon1 = 0;//lable左侧的图标
    public int icon2 = 0;//lable右侧的图标
    public View.OnClickListener icon1ClickListener = null;//icon1的监听事件
    public View.OnClickListener icon2ClickListener = null;//icon2的监听事件

    public boolean canExpand = false;//是否可以展开
    public boolean isExpand = false;//展开内容

    public View subView = null;//下拉子布局

    /**
     * The values match the field initialisers, so a cleared instance behaves like a new one;
     * spanContent, which starts null, is set to null again, and the listeners and subView are
     * dropped.
     */
    public void clear() {
        this.type = DEFAULT_TYPE;
        this.label = "";
        this.content = "";
        this.hint = "";
        this.imageData = null;
        this.imageDataList = null;
        enble = false;
        textWatcher = null;
        this.arrowId = 0;
        textClickListener = null;

        icon1 = 0;
        icon2 = 0;
        icon1ClickListener = null;
        icon2ClickListener = null;

        spanContent = null;

        canExpand = false;
        isExpand = false;

        subView = null;
    }
}
