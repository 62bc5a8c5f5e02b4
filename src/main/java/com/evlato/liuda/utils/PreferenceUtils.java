/*
 * Stores and reads single values in the private SharedPreferences file "share_data", picking the
 * typed put or get from the runtime class of the value or of the default. Writes go through
 * EditorCompat, which calls apply() by reflection when Editor has it and falls back to commit()
 * otherwise. A key must be read with a default of the same type it was written with, since a typed
 * SharedPreferences getter throws ClassCastException when the stored value has another type.
 */
package com.evlato.liuda.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {

    public static void putPreference(Context context, String name, Object value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("share_data", Context.MODE_PRIVATE)
                .edit();
        if (value instanceof String) {
            String str = (String) value;
            editor.putString(name, str);
        } else if (value instanceof Integer) {
            Integer i = (Integer) value;
            editor.putInt(name, i);
        } else if (value instanceof Boolean) {
            Boolean b = (Boolean) value;
            editor.putBoolean(name, b);
        } else if (value instanceof Float) {
            Float f = (Float) value;
            editor.putFloat(name, f);
        } else if (value instanceof Long) {
            Long l = (Long) value;
            editor.putLong(name, l);
        } else {
            // Any other type, such as the Double 1.5, is stored as the string "1.5" and must be
            // read back with a String default; a null value throws NullPointerException here.
            editor.putString(name, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    public static Object getPreference(Context context, String name, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        Object result = null;
        // A null default, or a type not listed such as Double, returns null without reading the
        // file.
        if (defaultValue instanceof String) {
            String def = (String) defaultValue;
            String str = sp.getString(name, def);
            result = str;
        } else if (defaultValue instanceof Integer) {
            Integer def = (Integer) defaultValue;
            Integer i = sp.getInt(name, def);
            result = i;
        } else if (defaultValue instanceof Boolean) {
            Boolean def = (Boolean) defaultValue;
            Boolean b = sp.getBoolean(name, def);
            result = b;
        } else if (defaultValue instanceof Float) {
            Float def = (Float) defaultValue;
            Float f = sp.getFloat(name, def);
            result = f;
        } else if (defaultValue instanceof Long) {
            Long def = (Long) defaultValue;
            Long l = sp.getLong(name, def);
            result = l;
        }
        return result;
    }

    /**
     * Only the keys in "share_data" are removed.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.applyEditor(editor);
    }

    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used, and reused for every later call.
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * 取得Editor类的apply方法引用
         * Returns: apply()方法对象，或者在找不到时返回null。
         */
        private static Method findApplyMethod() {
            try {

                return SharedPreferences.Editor.class.getMethod("apply");


            } catch (NoSuchMethodException unused) {

                // 没有apply方法
                return null;


            }
        }

        /**
         * editor.apply()的兼容写法。
         * 为保持兼容性，如果当前环境没有找到apply()方法，那么将调用 editor.commit()代替。
         * 参数	editor：SharedPreferences.Editor 要提交的编辑器。
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {

                if (applyMethod != null) {
                    // Reflection failures are swallowed and fall through to commit(), so the edit
                    // is still written.
                    applyMethod.invoke(editor);
                    return;
                }


            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            editor.commit();//如果没有找到apply方法，则使用commit
        }
    }
}
