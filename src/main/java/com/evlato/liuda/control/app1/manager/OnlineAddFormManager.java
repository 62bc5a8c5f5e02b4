/*
 * Holds one OnlineForm being filled in for adding an online account and turns its state into
 * prompt strings. Each hint method walks the fields in a fixed order and returns the message for
 * the first field that meets its test, or an empty string when none does. The modified flag is
 * only stored and read here; callers decide when to set it.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.utils.StringTools;

/**
 * add online form
 */
public class OnlineAddFormManager {

    /**
     * Created when the class loads, so getInstance normally returns it at once. The constructor is
     * public, so a separately constructed manager holds its own form.
     */
    private static OnlineAddFormManager instance = new OnlineAddFormManager();

    public static OnlineAddFormManager getInstance() {
        if (instance == null) {
            synchronized (OnlineAddFormManager.class) {
                if (instance == null) {
                    instance = new OnlineAddFormManager();
                }
            }
        }
        return instance;
    }

    private boolean modified = false;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    private OnlineForm form;

    public OnlineAddFormManager() {
        form = new OnlineForm();
    }

    public OnlineForm getForm() {
        return form;
    }

    public void clearForm() {
        form.clear();
    }

    /**
     * Returns the prompt for the first missing field. Avatar and homepage are only tested for
     * null, the others for blankness. For example, a form with livetype set and liveid blank
     * yields the platform ID prompt even if later fields are also empty.
     */
    public String getEmptyFieldHint() {
        String value = "";

        if (StringTools.isBlank(form.livetype)) {
            value = "请选择直播平台";
        } else if (StringTools.isBlank(form.liveid)) {
            value = "请填写平台ID";
        } else if (StringTools.isBlank(form.nick)) {
            value = "请填写昵称";
        } else if (StringTools.isBlank(form.followers)) {
            value = "请填写粉丝数";
        } else if (StringTools.isBlank(form.age)) {
            value = "请输入您的年龄";
        } else if (StringTools.isBlank(form.sex)) {
            value = "请选择性别";
        } else if (form.avatar == null) {
            value = "请上传您的头像";
        } else if (form.homepage == null) {
            value = "请设置您的个人主页";
        } else if (StringTools.isBlank(form.area)) {
            value = "请选择您的所在地";
        }

        return value;
    }

    /**
     * Reports the first field that holds any value. A sex of "1" does not count, so a form holding
     * only sex "1" yields an empty string.
     */
    public String getChangedHint() {
        String val = "";
        if (!StringTools.isBlank(form.livetype)) {
            val = "直播平台改变";
        } else if (!StringTools.isBlank(form.liveid)) {
            val = "平台ID改变";
        } else if (!StringTools.isBlank(form.nick)) {
            val = "昵称改变";
        } else if (!StringTools.isBlank(form.followers)) {
            val = "粉丝数改变";
        } else if (!StringTools.isBlank(form.age)) {
            val = "年龄改变";
        } else if (!StringTools.isBlank(form.sex) && !form.sex.equals("1")) {
            val = "性别改变";
        } else if (form.avatar != null) {
            val = "头像改变";
        } else if (form.homepage != null) {
            val = "个人主页改变";
        } else if (!StringTools.isBlank(form.area)) {
            val = "所在地改变";
        }
        return val;
    }

    /**
     * Requires inkeclass and at least one price that parses as a positive integer. With price1
     * "0", price2 "abc" and the rest blank, every price is invalid and the price prompt is
     * returned; a lone price3 of "50" would pass.
     */
    public String getIndustryPriceHint() {
        String val = "";
        if (StringTools.isBlank(form.inkeclass)) {
            val = "请选择擅长行业广告";
        } else if (isPriceInvalid(form.price1) && isPriceInvalid(form.price2) && isPriceInvalid(form.price3)
                && isPriceInvalid(form.price4) && isPriceInvalid(form.price5)) {
            val = "请填写服务价格";
        }
        return val;
    }

    /**
     * Unlike getIndustryPriceHint, any non-blank price counts here, whether or not it is a number.
     */
    public String getPriceChangedHint() {
        String val = "";
        if (!StringTools.isBlank(form.inkeclass)) {
            val = "行业广告改变";
        } else if (!StringTools.isBlank(form.price1)
                || !StringTools.isBlank(form.price2)
                || !StringTools.isBlank(form.price3)
                || !StringTools.isBlank(form.price4)
                || !StringTools.isBlank(form.price5)) {
            val = "服务价格改变";
        }

        return val;
    }

    /**
     * Returns false only for a whole number above zero. Blank, "0", "-3" and "12.5" are all
     * invalid, the last because parseInt throws.
     */
    private boolean isPriceInvalid(String priceStr) {
        boolean invalid = true;
        Log.d("OlAddFormManager", "check price : " + priceStr);
        if (!StringTools.isBlank(priceStr)) {
            try {
                int val = Integer.parseInt(priceStr);
                Log.d("OlAddFormManager", "price value: " + val);
                if (val > 0) {
                    invalid = false;
                }
            } catch (Exception e) {

            }
        }
        return invalid;
    }
}
