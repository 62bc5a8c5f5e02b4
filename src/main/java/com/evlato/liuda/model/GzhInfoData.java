/*
 * Account info record with public fields. copy refreshes it from another record, giving the three
 * image fields new ImageData objects. clear resets everything to its initializer value, and
 * toString prints most fields for logging.
 */
package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

public class GzhInfoData {
    public String status = "";
    public String nick = "";//昵称
    public String platid = "";//微信号
    public ImageData avatar = null;//头像
    public String follower = "";//近期粉丝数
    public ImageData follower_img = null;//粉丝数页面截图
    public ImageData qrcode = null;//二维码
    public String media_single_price = "";//单图文报价
    public String media_multi_first_price = "";//多图文首条
    public String media_multi_two_price = "";//多图文第2条
    public String media_multi_notfirst_price = "";//多图文非首条
    public String gender_dis = "";//粉丝性别分布
    public String starttime = "";//提交信息时间
    public String endtime = "";//上次信息更新时间
    public String reason = "";//审核不通过原因
    public String friend_des = "";//朋友圈描述
    /**
     * Starts at 0; clear also resets it to 0.
     */
    public int gametype = 0;//游戏标签
    public String klr = "";
    public String second_price = "";
    public String third_price = "";
    public String ishide = "";//是否屏蔽
    public String weiq_index = "";

    public GzhInfoData() {
    }

    /**
     * Copies every field from data. String and int fields are assigned directly, while each image
     * field gets its own new ImageData. A null data throws NullPointerException.
     */
    public void copy(GzhInfoData data) {
        this.status = data.status;
        this.nick = data.nick;
        this.platid = data.platid;
        // A new ImageData is created even when the source's avatar is null. After copy, avatar,
        // follower_img and qrcode are therefore never null, though a cleared or new record holds
        // null in them.
        this.avatar = new ImageData();
        if (data.avatar != null)
            this.avatar.copy(data.avatar);

        this.follower = data.follower;
        this.follower_img = new ImageData();
        if (data.follower_img != null)
            this.follower_img.copy(data.follower_img);

        this.qrcode = new ImageData();
        if (data.qrcode != null)
            this.qrcode.copy(data.qrcode);

        this.media_single_price = data.media_single_price;
        this.media_multi_first_price = data.media_multi_first_price;
        this.media_multi_two_price = data.media_multi_two_price;
        this.media_multi_notfirst_price = data.media_multi_notfirst_price;
        this.gender_dis = data.gender_dis;
        this.starttime = data.starttime;
        this.endtime = data.endtime;
        this.reason = data.reason;
        this.friend_des = data.friend_des;
        this.gametype = data.gametype;
        this.klr = data.klr;
        this.second_price = data.second_price;
        this.third_price = data.third_price;
        this.ishide = data.ishide;
        this.weiq_index = data.weiq_index;

    }

    /**
     * Unlike copy, this sets the three image fields to null, so code reading them must handle both
     * an empty ImageData and null.
     */
    public void clear() {
        status = "";
        nick = "";//昵称
        platid = "";//微信号
        avatar = null;//头像
        follower = "";//近期粉丝数
        follower_img = null;//粉丝数页面截图
        qrcode = null;//二维码
        media_single_price = "";//单图文报价
        media_multi_first_price = "";//多图文首条
        media_multi_two_price = "";//多图文第2条
        media_multi_notfirst_price = "";//多图文非首条
        gender_dis = "";//粉丝性别分布
        starttime = "";//提交信息时间
        endtime = "";//上次信息更新时间
        reason = "";//审核不通过原因
        friend_des = "";//朋友圈描述
        gametype = 0;
        klr = "";
        second_price = "";
        third_price = "";
        ishide = "";
        weiq_index = "";
    }


    /**
     * Image fields print through ImageData's own toString, or as null when unset. String fields
     * are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "GzhInfoData{" +
                "status='" + status + '\'' +
                ", nick='" + nick + '\'' +
                ", platid='" + platid + '\'' +
                ", avatar=" + avatar +
                ", follower='" + follower + '\'' +
                ", follower_img=" + follower_img +
                ", qrcode=" + qrcode +
                ", media_single_price='" + media_single_price + '\'' +
                ", media_multi_first_price='" + media_multi_first_price + '\'' +
                ", media_multi_two_price='" + media_multi_two_price + '\'' +
                ", media_multi_notfirst_price='" + media_multi_notfirst_price + '\'' +
                ", gender_dis='" + gender_dis + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", reason='" + reason + '\'' +
                ", friend_des='" + friend_des + '\'' +
                ", gametype=" + gametype +
                '}';
    }
}
