/*
 * One ranking entry; icon, name and desc all start null.
 */
package com.evlato.liuda.model.common;

/**
 * 排行榜数据类
 */
public class TopShowData {
    public String icon;
    public String name;
    public String desc;
}
