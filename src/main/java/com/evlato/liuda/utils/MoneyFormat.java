/*
 * Formats amounts as text with two decimal places, with a ￥ prefix or a 元 suffix, or appends the
 * symbol to text or a long as given. The double formatters set the process-wide default locale to
 * Chinese before each format.
 */
package com.evlato.liuda.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class MoneyFormat {

    /**
     * 格式化成货币格式
     */
    public static String formatYuan(double f) {
        Locale.setDefault(Locale.CHINESE);
        // The "###.00" pattern drops a zero integer part, so 0.5 formats as ".50"; the check below
        // restores the leading zero to give "0.50".
        DecimalFormat df = new DecimalFormat("###.00");
        String s = df.format(f);
        if (s.indexOf(".") == 0) {
            s = "0" + s;
        }
        return "￥" + s;
    }

    /**
     * 格式化成货币格式
     */
    public static String formatYuanSuffix(double f) {
        Locale.setDefault(Locale.CHINESE);
        DecimalFormat df = new DecimalFormat("###.00");
        String s = df.format(f);
        if (s.indexOf(".") == 0) {
            s = "0" + s;
        }
        s += "元";
        return s;
    }

    /**
     * 将字符串增加 元做为后缀
     */
    public static String appendYuanSuffix(String s) {
        return s + "元";
    }

    /**
     * 增加货币符号
     */
    public static String formatYuanLong(long s) {
        return "￥" + s;
    }


    /**
     * 加上货币符号
     */
    public static String prefixYuan(String s) {
        return "￥" + s;
    }

    public static String formatDecimal(double f) {
        Locale.setDefault(Locale.CHINESE);
        DecimalFormat df = new DecimalFormat("###.00");
        String s = df.format(f);
        if (s.indexOf(".") == 0) {
            s = "0" + s;
        }
        return s;
    }
}
