package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

public class HigoProduct {
    public String id = "";
    public String goods_id = "";//商品Id
    public String url = "";//跳转链接
    public String name = "";//商品名称
    public String price = "";//商品价格
    public String description = "";//商品描述
    public ImageData pic = null;//截图
    public String max_commission = "";//返现
    public String country_name = "";//国家名称
    public String merchant_name = "";//商家名称
    public String merchant_id = "" ;//商家ID


    /**
     * pic is shared rather than duplicated, so changes made through either product's ImageData
     * show in both. The other fields are immutable strings.
     */
    public void copy(HigoProduct data){
        this.id =data.id;
        this.goods_id = data.goods_id;//商品Id
        this.url = data.url;//跳转链接
        this.name = data.name;//商品名称
        this.price = data.price;//商品价格
        this.description = data.description;//商品描述
        this.pic = data.pic;//截图
        this.max_commission = data.max_commission;//返现
        this.country_name = data.country_name;//国家名称
        this.merchant_name = data.merchant_name;//商家名称
        this.merchant_id = data.merchant_id;//商家ID
    }
}
