/*
 * Persists values as JSON strings in a private SharedPreferences file, using Gson for both writing
 * and reading. It also carries the weiqtoken across launches: onConfirm reads it back into
 * UserDataManager, onLogin saves the current token and onLogout removes it. AppModuleRegistry
 * registers it both as a module and as a UserDataManager listener, which is how these callbacks
 * are reached.
 */
package com.evlato.liuda.control.app2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.LifecycleListener;

/**
 * 缓存管理器
 */
public class LocalShareManager implements ConfirmListener, LifecycleListener {
    /**
     * Created eagerly, so Application.getInstance() must already be available when this class is
     * first touched.
     */
    private static LocalShareManager INSTANCE = new LocalShareManager();

    // 保存数据(缓存)
    private SharedPreferences preferences = Application.getInstance().getSharedPreferences(
            getClass().getName(),
            Context.MODE_PRIVATE);

    public static LocalShareManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LocalShareManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalShareManager();
                }
            }
        }
        return INSTANCE;
    }

    private LocalShareManager() {
    }

    /**
     * 保存到缓存中
     *
     * @param key
     * @param data
     * @param <T>
     */
    public <T> void saveData(String key, T data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, new Gson().toJson(data));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadData right after sees the new value.
        editor.apply();
    }

    /**
     * 从缓存中读取数据
     *
     * @param key
     * @param type
     * @param <T>
     * @return
     */
    public <T> T loadData(String key, Class type) {
        T t = null;
        // A missing key yields an empty string, and Gson returns null for empty input, so callers
        // get null for absent keys.
        String data = preferences.getString(key, "");
        // The cast is unchecked, so the caller's expected type has to match the Class passed in.
        t = (T) new Gson().fromJson(data, type);
        return t;
    }

    /**
     * 删除指定的key从缓存中
     *
     * @param key
     */
    public void clearData(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();

        Log.d("App2LocalShareManager", "clear data cache by key:" + key);
    }

    @Override
    public void onConfirm() {
        // 恢复登录用户信息
        String weiqtoken = (String) loadData("weiqtoken", String.class);
        // A token saved as the JSON string "abc" comes back as abc; a null result leaves
        // UserDataManager unchanged.
        if(weiqtoken != null) {
            UserDataManager.getInstance().setWeiqToken(weiqtoken);
        }
        Log.d("App2LocalShareManager", "on launch weiqtoken:" + weiqtoken);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLogin() {
        // 保存登录用户信息
        this.saveData("weiqtoken", UserDataManager.getInstance().getWeiqToken());
    }

    @Override
    public void onLogout() {
        // 退出登录的时候， 清空缓存
        this.clearData("weiqtoken");
    }
}
