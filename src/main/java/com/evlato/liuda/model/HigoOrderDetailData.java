/*
 * Order detail record of strings, two long times and an image list. clear resets all of them to
 * their starting values.
 */
package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

public class HigoOrderDetailData {

    public String idstr = "";//订单id
    public String nick = "";//媒介昵称
    public long createtime = 0;
    public long starttime = 0;
    public String status_name = "";
    public String status = "";
    public String price = "";//酬金
    public String goods_price = "";//返现
    public String goods_name = "";//商品名字
    public String url = "";//链接
    public String content = "";
    /**
     * Starts null rather than empty, and clear sets it back to null, so readers must null-check it
     * before iterating.
     */
    public List<ImageData> pic = null;

    /**
     * Sets each field back to its initializer value; pic returns to null.
     */
    public void clear() {
        idstr = "";//订单id
        nick = "";//媒介昵称
        createtime = 0;
        starttime = 0;
        status_name = "";
        status = "";
        price = "";//酬金
        goods_price = "";//返现
        goods_name = "";//商品名字
        url = "";//链接
        content = "";
        pic = null;
    }
}
