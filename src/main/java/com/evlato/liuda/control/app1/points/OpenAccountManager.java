/*
 * Keeps the media chosen for account opening and queues a status request for its id; replies for
 * both registered keys come back through onResponse, which routes each key to its own handler.
 */
package com.evlato.liuda.control.app1.points;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.OpenAccountRequest;

public class OpenAccountManager implements ResponseListener {
    /**
     * Registered with HttpManager in the constructor; onResponse switches on these same strings.
     */
    public final static String[] requestKeys = {"open account req", "get open account req"};
    /**
     * Created when the class loads. The constructor is public, and every instance it builds
     * registers itself as another listener.
     */
    private static OpenAccountManager instance = new OpenAccountManager();

    private MediaData media;


    public static OpenAccountManager getInstance() {
        if (instance == null) {
            synchronized (OpenAccountManager.class) {
                if (instance == null) {
                    instance = new OpenAccountManager();
                }
            }
        }
        return instance;
    }

    public OpenAccountManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public void reset() {
        media = null;
    }

    public void setMedia(MediaData media) {
        this.media = media;
    }

    /**
     * media.id is read directly, so setMedia must come first; reset() sets it to null.
     */
    public void requestStatus() {
        RequestPackage req = OpenAccountRequest.build(media.id);
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onResponse(String requestId, String data) {
        // Request ids other than the two registered keys are ignored.
        switch (requestId) {
            case "open account req":
                handleOpenAccount(data);
                break;
            case "get open account req":
                handleGetOpenAccount(data);
                break;
            default:
                break;
        }
    }

    private void handleOpenAccount(String data) {
    }

    private void handleGetOpenAccount(String data) {
    }
}
