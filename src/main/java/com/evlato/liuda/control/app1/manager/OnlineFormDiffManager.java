/*
 * Holds a stored OnlineForm and compares it field by field with another form. It returns a message
 * for the first field that differs, or an empty string when all compared fields match. Each
 * comparison calls equals on the stored form's field, so every compared field there must be
 * non-null or a NullPointerException is thrown, while null fields on the other form simply count
 * as changed.
 */
package com.evlato.liuda.control.app1.manager;

import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.utils.StringTools;

/**
 * Compares the stored online form with another one.
 */
public class OnlineFormDiffManager {

    private static OnlineFormDiffManager instance = new OnlineFormDiffManager();

    public static OnlineFormDiffManager getInstance() {
        if (instance == null) {
            synchronized (OnlineFormDiffManager.class) {
                if (instance == null) {
                    instance = new OnlineFormDiffManager();
                }
            }
        }
        return instance;
    }

    private OnlineForm form;

    public OnlineFormDiffManager() {
        form = new OnlineForm();
    }

    public OnlineForm getForm() {
        return form;
    }

    public void clearForm() {
        form.clear();
    }

    private String tag = "";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String diffBasicInfo(OnlineForm btmForm) {
        String val = "";
        if (!form.livetype.equals(btmForm.livetype)) {
            val = "直播平台改变";
        } else if (!form.liveid.equals(btmForm.liveid)) {
            val = "平台ID改变";
        } else if (!form.nick.equals(btmForm.nick)) {
            val = "昵称改变";
        } else if (!form.followers.equals(btmForm.followers)) {
            val = "粉丝数改变";
        } else if (!form.age.equals(btmForm.age)) {
            val = "年龄改变";
        } else if (!form.sex.equals(btmForm.sex)) {
            val = "性别改变";
        } else if (!form.avatar.equals(btmForm.avatar)) {
            val = "头像改变";
        } else if (!form.homepage.equals(btmForm.homepage)) {
            val = "个人主页改变";
        } else if (!form.area.equals(btmForm.area)) {
            val = "所在地改变";
        }
        return val;
    }

    public String diffIndustryInfo(OnlineForm btmForm) {
        String val = "";
        if (!form.inkeclass.equals(btmForm.inkeclass)) {
            val = "擅长行业广告改变";
        } else if (!form.price1.equals(btmForm.price1)) {
            val = "价格1改变";
        } else if (!form.price2.equals(btmForm.price2)) {
            val = "价格2改变";
        } else if (!form.price3.equals(btmForm.price3)) {
            val = "价格3改变";
        } else if (!form.price4.equals(btmForm.price4)) {
            val = "价格4改变";
        } else if (!form.price5.equals(btmForm.price5)) {
            val = "价格5改变";
        }
        return val;
    }

    /**
     * Both diffs are always computed and the basic result wins when it is non-blank. For example,
     * a changed nick and a changed price1 yield only the nick message.
     */
    public String diffAll(OnlineForm btmForm) {
        String val1 = diffBasicInfo(btmForm);
        String val2 = diffIndustryInfo(btmForm);
        String value = "";
        if (!StringTools.isBlank(val1)) {
            value = val1;
        } else if (!StringTools.isBlank(val2)) {
            value = val2;
        }
        return value;
    }

}
