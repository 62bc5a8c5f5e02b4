package com.evlato.liuda.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.utils.JsonUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the cache manager
 * it is used to save object or json to the local device
 */
public class LocalShareManager {
    /**
     * Created eagerly; the preferences field calls Application.getInstance() during construction,
     * so the application must already exist when this class first loads.
     */
    private static LocalShareManager INSTANCE =new LocalShareManager();

    /**
     * One private preferences file, named after the package, holds every key this class manages.
     */
    private SharedPreferences preferences = Application.getInstance().getSharedPreferences(Application.getInstance().getPackageName(), Context.MODE_PRIVATE);

    /**
     * get the single instance of the object
     * @return the instance
     */
    public static LocalShareManager getInstance(){
        if(INSTANCE==null){
            synchronized (LocalShareManager.class){
                if(INSTANCE==null){
                    INSTANCE=new LocalShareManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * private constructor
     */

    private LocalShareManager(){
    }

    /**
     * save the object to local device.
     *
     * @param key the name of the data
     * @param object the object which needs saveed
     */
    public void saveObject(String key,Object object){
        SharedPreferences.Editor editor = preferences.edit();

        // getDeclaredFields returns only fields declared by the object's own class, static ones
        // included; inherited fields are not saved.
        Class clazz=object.getClass();
        Field[] fields=clazz.getDeclaredFields();
        JSONObject json=new JSONObject();

        String name;
        for(Field field:fields){
            // Allows reading private fields.
            field.setAccessible(true);
            name=field.getName();

            try {
                Object value=field.get(object);
                // Every value is stored as text: null becomes "null", numbers become strings, and
                // other objects use toString.
                json.put(name,String.valueOf(value));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Log.d("LocalShareManager", "set data cache :" + json.toString());
        editor.putString(key, json.toString());
        // apply writes to disk asynchronously, but reads through this preferences object see the
        // new value at once.
        editor.apply();

    }



    /**
     * get the cached json object
     * @param key the name of cached data
     * @return the JSONObject instance
     */
    public JSONObject getJson(String key){
        JSONObject data;
        try {
            // A missing key yields an empty JSON object; text that fails to parse yields null.
            data = new JSONObject(preferences.getString(key, "{}"));
        }catch (JSONException e){
            e.printStackTrace();
            data=null;
        }
        return data;
    }

    /**
     * get the long number
     * @param key the name of cached data
     * @return the long value
     */
    public long getLong(String key){
        // Reads the "value" entry, so the stored object must have a field with that name.
        return JsonUtils.getLong(LocalShareManager.getInstance().getJson(key),"value");
    }

    /**
     * get the int data
     * @param key the name of cached data
     * @return  the integer
     */
    public int getInt(String key){
        return JsonUtils.getInt(LocalShareManager.getInstance().getJson(key),"value");
    }

    /**
     * check whether the data is valid
     * @param key the name of cached data
     * @return the boolean
     */
    public boolean hasData(String key){
        // False when the key is missing, removed, unparsable or holds an empty object; getJson
        // parses the stored text twice here.
        return !(LocalShareManager.getInstance().getJson(key)==null||LocalShareManager.getInstance().getJson(key).toString().equals("{}"));
    }

    /**
     * clear user cached data
     */
    public void clearUserData(){
        SharedPreferences.Editor editor = preferences.edit();

        // A null value removes the key, so getJson then returns an empty object.
        editor.putString("UserData",null);
        editor.apply();
        Log.d("LocalShareManager", "clear data cache ");

    }

    /**
     * clear the home data cache
     */
    public void clearHomeData(){
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("HomeV5Manager",null);
        editor.apply();
        Log.d("LocalShareManager", "clear home data cache ");
    }
    /**
     * clear the data by name
     * @param name the name of data
     */
    public void clearData(String name){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name,null);
        editor.apply();
        Log.d("LocalShareManager", "clear data cache by key:"+name);
    }

    /**
     * clear cache
     */
    public void clearAll(){
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in this preferences file, not only user data.
        editor.clear();
        editor.apply();
        Log.d("LocalShareManager", "clear data cache ");
    }
}
