/*
 * Holds the current user's data and tells registered lifecycle listeners when the session token
 * changes or the data is cleared. A token change calls onLogin on each listener, and clearUserData
 * calls onLogout on each. It registers with HttpManager under an empty name list, and onResponse
 * handles no reply names.
 */
package com.evlato.liuda.control.app2;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.model.app2.UserData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

public class UserDataManager implements ResponseListener {
    private UserData userData;
    public static final String[] REQUEST_NAMES = new String[]{
    };
    /**
     * Listeners in the order they were added, each held once.
     */
    private List<LifecycleListener> lifecycleListeners;

    public UserData getUserData() {
        return userData;
    }

    private static UserDataManager instance = new UserDataManager();

    private UserDataManager() {
        userData = new UserData();
        lifecycleListeners = new ArrayList<>();

        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
    }

    public void addListener(LifecycleListener listener) {
        // Duplicates are found with contains, so a listener added twice is still notified only
        // once.
        if (!this.lifecycleListeners.contains(listener))
            this.lifecycleListeners.add(listener);
    }

    private void notifyListenersCleared() {
        for (LifecycleListener listener : this.lifecycleListeners) {
            listener.onLogout();
        }
    }

    private void notifyListenersChanged() {
        for (LifecycleListener listener : this.lifecycleListeners) {
            listener.onLogin();
        }
    }

    /**
     * Notifies logout on every call, even when the data was already empty.
     */
    public void clearUserData() {
        this.userData.clear();

        this.notifyListenersCleared();
    }

    public static UserDataManager getInstance() {
        if (instance == null) {
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new UserDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only a token that differs from the current one is stored and triggers onLogin; setting the
     * same token again notifies no one.
     */
    public void setWeiqToken(String token) {
        if (!this.getWeiqToken().equals(token)) {

            UserDataManager.getInstance().getUserData().setWeiqtoken(token);

            this.notifyListenersChanged();
        }
    }

    public String getWeiqToken() {
        return UserDataManager.getInstance().getUserData().getWeiqtoken();
    }

    public boolean hasWeiqToken() {
        return !StringTools.isBlank(this.getWeiqToken());
    }

    @Override
    public void onResponse(String type, String resp) {

        switch (type) {

        }
    }

}
