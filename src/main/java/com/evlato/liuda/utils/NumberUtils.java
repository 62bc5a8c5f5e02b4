/*
 * Tests and parses numeric text. isNumeric accepts only unsigned digits with an optional
 * fractional part. isInteger returns false only when splitting on dots gives more than two parts
 * or a non-zero fraction, returns true for anything else, and logs each step under "MathTools".
 */
package com.evlato.liuda.utils;

import android.util.Log;

import java.math.BigInteger;

public class NumberUtils {
    /**
     * The text as an int, or null when it is not one (empty, or too large for int).
     */
    public static Integer parseInteger(CharSequence s) {
        try {
            // Integer.parseInt accepts a leading + or - but no spaces or decimals, so " 5" and
            // "5.0" give null; a null s throws from toString.
            return Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 是否为数字(小数也可以)
     */
    public static boolean isNumeric(String str) {
        boolean flag = false;
        if (str != null) {
            str = str.trim();
            if (str.length() > 0) {
                // For example "42" and "3.14" match, while "-1", ".5" and "1." do not.
                if (str.matches("\\d+(?:\\.\\d+)?")) {
                    Log.d("MathTools", "该值为数字");
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 是否为整数(不含小数为整)
     */
    public static boolean isInteger(String str) {
        boolean flag = false;
        str = str.trim();
        //如果包含小数点,则解析小数点后面的数字,如果均为0则是整数
        if (str.indexOf(".") != -1) {
            Log.d("MathTools", "该值有小数点" + str.indexOf("."));
            String str_arr[] = str.split("\\.");
            Log.d("MathTools", "小数点分割后的数组长度：" + str_arr.length);
            //如果有2个及2个以上小数点则一定不是整数
            if (str_arr.length > 2) {
                return flag;
            } else if (str_arr.length == 2) {
                //有1个标准小数点则后面有数字
                int tempInt;//小数点后面的数字
                if(StringTools.isBlank(str_arr[1])){
                    tempInt = 0;
                }else{
                    // "12.05" gives 1 here, so that value is not an integer.
                    tempInt = new BigInteger(str_arr[1]).signum();
                }
                Log.d("MathTools", "小数点后面的数字为：" + tempInt);
                // A zero fraction such as "00" has signum 0 and falls through to true.
                if (tempInt > 0) {
                    return flag;
                }
            }
        }
        Log.d("MathTools", "该值为整数");
        flag = true;
        return flag;
    }
}
