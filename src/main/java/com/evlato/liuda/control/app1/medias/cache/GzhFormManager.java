/*
 * Holds one shared copy of a form's values (two images, a follower count, four price strings, a
 * gender split and a start and end time) and compares them with a GzhDetailData to tell whether
 * the user edited anything. Callers fill the fields through the setters and return them to their
 * defaults with reset(). isUnchanged checks the follower and price group, and moreInfoUnchanged
 * checks the avatar, gender and time group. Both stop at the first difference and log which field
 * it was. The four per-price methods report one price each.
 */
package com.evlato.liuda.control.app1.medias.cache;

import android.util.Log;

import com.evlato.liuda.model.GzhDetailData;
import com.evlato.liuda.model.common.ImageData;

public class GzhFormManager {
    // 头像
    private ImageData avatar;

    // 粉丝数
    private long followers;

    // 粉丝截图
    private ImageData followerImg;

    // 单图文价格
    private String singlePrice;
    // 多图文第一条价格
    private String multiFirstPrice;
    // 多图文第二条价格
    private String multiTwoPrice;
    // 多图文第三条价格
    private String multiNotFirstPrice;

    // 性别分布
    private String genderDis;

    // 开始时间
    private String startTime;

    // 结束时间
    private String endTime;

    /**
     * Null until the first getInstance() call creates the single instance.
     */
    private static GzhFormManager instance = null;

    private GzhFormManager() {
        avatar = null;
        followers = 0;
        followerImg = null;
        singlePrice = "";
        multiFirstPrice = "";
        multiTwoPrice = "";
        multiNotFirstPrice = "";
        genderDis = "";
        startTime = "";
        endTime = "";
    }

    /**
     * Double-checked locking: the outer check skips the class lock once the instance exists, and
     * the inner check keeps two threads that both saw null from each creating one.
     */
    public static GzhFormManager getInstance() {
        if (instance == null) {
            synchronized (GzhFormManager.class) {
                if (instance == null) {
                    instance = new GzhFormManager();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the constructor's defaults. The empty strings matter because the comparison methods
     * call equals on these fields, so they must not be null when compared.
     */
    public void reset() {
        avatar = null;
        followers = 0;
        followerImg = null;

        singlePrice = "";
        multiFirstPrice = "";
        multiTwoPrice = "";
        multiNotFirstPrice = "";

        genderDis = "";
        startTime = "";
        endTime = "";
    }

    /**
     * Returns true only if no compared field differs from data. It checks in a fixed order and
     * stops at the first difference. Avatar, gender split and times are not looked at here.
     * Example: cached followers 100 against data 120 returns false at the first test without
     * reaching the prices.
     */
    public boolean isUnchanged(final GzhDetailData data) {
        boolean isUnChanged = false;

        if (followers != data.getFollower()) {
            Log.d("GzhFormManager", "粉丝数有改动");
        } else if (followerImg != null) {
            if (!followerImg.equals(data.getFollower_img())) {
                Log.d("GzhFormManager", "粉丝图片有改动");
            } else if (!singlePrice.equals(data.getMedia_single_price())) {
                Log.d("GzhFormManager", "单图文价格有改动");
            } else if (!multiFirstPrice.equals(data.getMedia_multi_first_price())) {
                Log.d("GzhFormManager", "多图文第一条价格有改动");
            } else if (!multiTwoPrice.equals(data.getMedia_multi_two_price())) {
                Log.d("GzhFormManager", "多图文第二条价格有改动");
            } else if (!multiNotFirstPrice.equals(data.getMedia_multi_notfirst_price())) {
                Log.d("GzhFormManager", "多图文第三条价格有改动");
            } else {
                isUnChanged = true;
                Log.d("GzhFormManager", "审核信息没有改动");
            }
        } else if (!singlePrice.equals(data.getMedia_single_price())) {
            Log.d("GzhFormManager", "单图文价格有改动");
        } else if (!multiFirstPrice.equals(data.getMedia_multi_first_price())) {
            Log.d("GzhFormManager", "多图文第一条价格有改动");
        } else if (!multiTwoPrice.equals(data.getMedia_multi_two_price())) {
            Log.d("GzhFormManager", "多图文第二条价格有改动");
        } else if (!multiNotFirstPrice.equals(data.getMedia_multi_notfirst_price())) {
            Log.d("GzhFormManager", "多图文第三条价格有改动");
        } else {
            isUnChanged = true;
            Log.d("GzhFormManager", "审核信息没有改动");
        }

        return isUnChanged;
    }

    /**
     * Each of these four methods compares one cached price string with its field in data and
     * returns true when they differ. They let a caller learn which price changed, which
     * isUnchanged does not report.
     */
    public boolean singlePriceChanged(final GzhDetailData data) {
        if (!singlePrice.equals(data.getMedia_single_price())) {
            Log.d("GzhFormManager", "单图文价格有改动");
            return true;
        }
        return false;
    }

    public boolean multiFirstPriceChanged(final GzhDetailData data) {
        if (!multiFirstPrice.equals(data.getMedia_multi_first_price())) {
            Log.d("GzhFormManager", "多图文第一条价格有改动");
            return true;
        }
        return false;
    }

    public boolean multiTwoPriceChanged(final GzhDetailData data) {
        if (!multiTwoPrice.equals(data.getMedia_multi_two_price())) {
            Log.d("GzhFormManager", "多图文第二条价格有改动");
            return true;
        }
        return false;
    }

    public boolean multiNotFirstPriceChanged(final GzhDetailData data) {
        if (!multiNotFirstPrice.equals(data.getMedia_multi_notfirst_price())) {
            Log.d("GzhFormManager", "多图文第三条价格有改动");
            return true;
        }
        return false;
    }

    /**
     * Same pattern as isUnchanged for the second group: avatar (only when one is cached), gender
     * split, start time and end time. Returns true only when every compared value matches.
     */
    public boolean moreInfoUnchanged(final GzhDetailData data) {
        boolean isUnChanged = false;

        // A null cached avatar skips the avatar comparison and leaves the decision to the three
        // strings.
        if (avatar != null) {
            if (!avatar.equals(data.getAvatar())) {
                Log.d("GzhFormManager", "");
            } else if (!genderDis.equals(data.getGender_dis())) {
                Log.d("GzhFormManager", "性别分布有改动");
            } else if (!startTime.equals(data.getStarttime())) {
                Log.d("GzhFormManager", "时间设置有改动");
            } else if (!endTime.equals(data.getEndtime())) {
                Log.d("GzhFormManager", "时间设置有改动");
            } else {
                isUnChanged = true;
                Log.d("GzhFormManager", "更多信息没有改动");
            }
        } else if (!genderDis.equals(data.getGender_dis())) {
            Log.d("GzhFormManager", "性别分布有改动");
        } else if (!startTime.equals(data.getStarttime())) {
            Log.d("GzhFormManager", "时间设置有改动");
        } else if (!endTime.equals(data.getEndtime())) {
            Log.d("GzhFormManager", "时间设置有改动");
        } else {
            isUnChanged = true;
            Log.d("GzhFormManager", "更多信息没有改动");
        }
        return isUnChanged;
    }


    public long getFollowers() {
        return followers;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }

    public ImageData getFollowerImg() {
        return followerImg;
    }

    public void setFollowerImg(ImageData followerImg) {
        this.followerImg = followerImg;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getMultiFirstPrice() {
        return multiFirstPrice;
    }

    public void setMultiFirstPrice(String multiFirstPrice) {
        this.multiFirstPrice = multiFirstPrice;
    }

    public String getMultiTwoPrice() {
        return multiTwoPrice;
    }

    public void setMultiTwoPrice(String multiTwoPrice) {
        this.multiTwoPrice = multiTwoPrice;
    }

    public String getMultiNotFirstPrice() {
        return multiNotFirstPrice;
    }

    public void setMultiNotFirstPrice(String multiNotFirstPrice) {
        this.multiNotFirstPrice = multiNotFirstPrice;
    }

    public String getGenderDis() {
        return genderDis;
    }

    public void setGenderDis(String genderDis) {
        this.genderDis = genderDis;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }
}
