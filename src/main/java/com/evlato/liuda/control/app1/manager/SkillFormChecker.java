/*
 * Compares an edited SkillForm against a stored baseline and names the first field that differs.
 * Callers fill the form returned by getOriginal, or reset it with clearOriginal, before calling
 * diffMessage with the edited form.
 */
package com.evlato.liuda.control.app1.manager;

import com.evlato.liuda.model.SkillForm;
import com.evlato.liuda.utils.StringTools;

/*
 * 检测器
 */
public class SkillFormChecker {
    //静态实例
    private static SkillFormChecker INSTANCE = new SkillFormChecker();

    /**
     * Baseline form, created once and reused; callers write into the instance returned by
     * getOriginal.
     */
    private SkillForm original;
    private String message = "";//留言

    private SkillFormChecker() {
        original = new SkillForm();

    }

    public static SkillFormChecker getInstance() {
        if (INSTANCE == null) {
            synchronized (SkillFormChecker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SkillFormChecker();
                }
            }
        }

        return INSTANCE;
    }

    public void clearOriginal() {
        original.clear();
    }

    public SkillForm getOriginal() {
        return original;
    }

    //获得不同
    public String diffMessage(SkillForm form) {
        // Fields are checked in a fixed order: content, price, title, caseinfourl. Only the first
        // difference is reported; for example, if price and title both changed, the result is
        // "价格改变". Identical forms yield "".
        if (!original.content.equals(form.content)) {
            return "简介改变";
        } else if (!original.price.equals(form.price)) {
            return "价格改变";
        } else if (!original.title.equals(form.title)) {
            return "作品名称改变";
        } else if (!original.caseinfourl.equals(form.caseinfourl)) {
            return "作品图片改变";
        }
        return "";
    }

    //获得不同或空
    public String diffMessageOrEmpty(SkillForm form) {
        // Returns "" whenever StringTools.isBlank reports the diff as blank; otherwise returns the
        // diff message unchanged.
        String str = diffMessage(form);
        if (StringTools.isBlank(str)) {
            return "";
        } else {
            return str;
        }
    }

    //设置信息
    public void setMessage(String message) {
        this.message = message;
    }

}
