package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 * logo and pic are null on a new or cleared instance, not empty lists, so check for null before
 * iterating.
 */
public class HigoDetailData {

    public List<ImageData> logo = null;
    public String price = "";//售价
    public String max_commission = "";//利润
    public String goods_name = "";//商品名称
    public String country_name = "";//国家名称
    public String merchant_name = "";//商家名称
    public String merchant_id = "";//商家Id
    public int pay = 0;//支付方式
    public int pattern = 0;//活动模式
    public String url = "";//WAP活动链接
    public String describe = "";//商品描述
    public List<ImageData> pic = null;
    public String goodsid = "";//商品ID
    public boolean wxshare = false;//是否分享
    public String wxshare_url = "";

    /**
     * Sets every field back to its declared default.
     */
    public void clear() {
        logo = null;
        price = "";//售价
        max_commission = "";//利润
        goods_name = "";//商品名称
        country_name = "";//国家名称
        merchant_name = "";//商家名称
        merchant_id = "";//商家Id
        pay = 0;//支付方式
        pattern = 0;//活动模式
        url = "";//WAP活动链接
        describe = "";//商品描述
        pic = null;
        goodsid = "";//商品ID
        wxshare = false;//是否分享
        wxshare_url = "";
    }
}
