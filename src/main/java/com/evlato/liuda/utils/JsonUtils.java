/*
 * Lenient readers over org.json objects. Each getter wraps the matching JSONObject call and, when
 * the key is missing, has the wrong type or json is null, logs under tag "JsonTools" and returns a
 * fallback: null for objects and arrays, false, 0 or "" for the rest. The two Gson helpers build a
 * default Gson on each call to convert between JSON text and objects.
 */
package com.evlato.liuda.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject getJsonObject(JSONObject json, String name) {
        JSONObject object = null;
        try {
            object = json.getJSONObject(name);
        } catch (Exception e) {

            Log.d("JsonTools", "get " + name + " failed");
        }

        return object;
    }

    public static JSONArray getJsonArray(JSONObject json, String name) {
        JSONArray array = null;
        try {
            array = json.getJSONArray(name);
        } catch (Exception e) {
            Log.d("JsonTools", "get " + name + " failed");
        }
        return array;
    }

    public static boolean getBoolean(JSONObject json, String name) {
        boolean flag = false;
        try {
            flag = json.getBoolean(name);
        } catch (Exception e) {
            Log.d("JsonTools", "get " + name + " failed");
        }
        return flag;
    }

    public static double getDouble(JSONObject json, String name) {
        double d = 0;
        try {
            d = json.getDouble(name);
        } catch (Exception e) {
            Log.d("JsonTools", "get " + name + " failed");
        }
        return d;
    }

    public static int getInt(JSONObject json, String name) {
        int i = 0;
        try {
            i = json.getInt(name);
        } catch (Exception e) {
            Log.d("JsonTools", "get " + name + " failed");
        }
        return i;
    }

    public static long getLong(JSONObject json, String name) {
        long l = 0;
        try {
            l = json.getLong(name);
        } catch (Exception e) {
            Log.d("JsonTools", "get " + name + " failed");
        }
        return l;
    }

    public static String getString(JSONObject json, String name) {
        String result = "";
        try {
            result = json.getString(name);
            // A JSON null comes back from getString as the text "null" and is mapped to "", so a
            // stored string "null" also becomes "".
            if(result.equals("null")){
                result = "";
            }
        } catch (Exception e) {
            Log.d("JsonTools", "get " + name + " failed");
        }
        return result;
    }

    public static String[] getStringArray(JSONObject json, String name) {
        String[] list = null;
        try {
            JSONArray array = json.getJSONArray(name);
            if (array != null) {
                // The array is assigned before the loop, so if an element read throws, the catch
                // returns the array filled up to that index with nulls after it.
                list = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    list[i] = array.getString(i);
                }
            }
        } catch (Exception e) {
            Log.d("JsonTools", "get " + name + " failed");
        }
        return list;
    }


    /**
     * T is not used; the caller casts the Object result, and type must describe the target, such
     * as a parameterized type for generic collections.
     */
    public static <T> Object fromJson(String json, Type type) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }
}
