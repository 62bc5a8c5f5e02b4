/*
 * Holds one shared GzhInfoData being edited, plus a boolean flag, and derives user-facing messages
 * from it. getProfileError gives the prompt for the first required profile field still missing.
 * getProfileChangeHint gives the hint for the first field that holds a value. getMediaPriceError
 * reacts to the four price fields. An empty string means there is no message.
 */
package com.evlato.liuda.control.app1.manager;

import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.utils.StringTools;

public class GzhInfoManager
{
    private static GzhInfoManager instance = new GzhInfoManager();

    /**
     * Set and read by callers only; nothing in this class reads it.
     */
    private boolean flag = false;
    private GzhInfoData info = new GzhInfoData();

    public static GzhInfoManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GzhInfoManager.class)
            {
                if (instance == null)
                {
                    instance = new GzhInfoManager();
                }
            }
        }

        return instance;
    }

    public boolean isFlag()
    {
        return flag;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    public GzhInfoData getInfo()
    {
        return info;
    }

    public void clearInfo()
    {
        // Calls clear on the same object rather than creating a new one, so references taken from
        // getInfo keep pointing at it.
        this.info.clear();
    }

    public String getProfileError()
    {
        // Text fields count as missing when blank and image fields only when null; checks run in
        // order, so with nick and platid both blank only the nick prompt is returned.
        return StringTools.isBlank(info.nick) ? "请填写公众号名称" :
                StringTools.isBlank(info.platid) ? "请填写公众号微信号" :
                        StringTools.isBlank(info.nick) ? "" :
                                StringTools.isBlank(info.gender_dis) ? "请选择性别分布" :
                                        StringTools.isBlank(info.follower) ? "请填写粉丝数" :
                                                info.avatar == null ? "请上传您的头像" :
                                                        info.follower_img == null ? "请上传粉丝截图" :
                                                                info.qrcode == null ? "请上传二维码" :
                                                                        "";

    }

    public String getProfileChangeHint()
    {
        // Same order as getProfileError plus starttime, endtime and friend_des; the first field
        // with a value wins, so a set nick yields the name hint whatever else is set.
        return !StringTools.isBlank(info.nick) ? "公众号名称改变" :
                !StringTools.isBlank(info.platid) ? "公众号微信号改变" :
                        !StringTools.isBlank(info.nick) ? "" :
                            !StringTools.isBlank(info.gender_dis) ? "性别分布改变" :
                                    !StringTools.isBlank(info.follower) ? "粉丝数改变" :
                                            info.avatar != null ? "头像改变" :
                                                    info.follower_img != null ? "粉丝截图改变" :
                                                            info.qrcode != null ? "二维码改变" :
                                                                    !StringTools.isBlank(info.starttime) ? "开始时间改变":
                                                                    !StringTools.isBlank(info.endtime) ? "结束时间改变":
                                                                    !StringTools.isBlank(info.friend_des) ? "账号简介改变" :

                                                                            "";

    }



    public String getMediaPriceError()
    {
        // Returns an empty string only when all four price fields are blank; one filled price is
        // enough to produce the not-submitted message.
        return (StringTools.isBlank(info.media_single_price) &&
                        StringTools.isBlank(info.media_multi_first_price) &&
                        StringTools.isBlank(info.media_multi_two_price) &&
                        StringTools.isBlank(info.media_multi_notfirst_price)) ? "" :
                "报价未提交";
    }
}
