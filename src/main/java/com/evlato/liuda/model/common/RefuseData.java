package com.evlato.liuda.model.common;

/**
 * 拒绝原因或晒单回复数据
 */
public class RefuseData {

    public static final int COMMON_TYPE = 0;//普通类型
    public static final int WITH_INPUT_TYPE = 1;//其他类型

    public int type = COMMON_TYPE;//类型
    /**
     * Has no initializer, so id is 0 until it is set.
     */
    public int id;//编号
    public boolean isSelected = false;//是否被选中
    public String content = "";//拒绝内容
    public String otherContent = "";//其他原因内容
}
